package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.util.AslTypeIdResolver;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import java.util.List;

/**
 * Interface for an object that verifies that a structured represented
 * by a JsonNode complies with AWS definition directions - for example a state
 * machine.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.CUSTOM,
        include = JsonTypeInfo.As.PROPERTY,
        property = "Type",
        visible = true)
@JsonTypeIdResolver(AslTypeIdResolver.class)
public interface FieldRule {
    /**
     * Validate that a JSON document conforms to the requirements established by the definition file.
     *
     * @param currentJsonNode  the current JSON content we are serving
     * @param definitionRule   the full definition file with all rules for field types
     * @param validationContext information about how and where we got to the current JSON node we are serving
     * @return a List of problems in the input, or an empty list if the JSON document conforms to the file
     */
    List<Problem> validate(final JsonNode currentJsonNode,
                           final DefinitionRule definitionRule,
                           final ValidationContext validationContext);
}
