/*
 * Looks up a named type rule in the definition and hands it the same node, definition and context,
 * so the pointer in any problem is unchanged.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.Problem;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

/**
 * Special rule that takes the title of another rule in the definition file
 * and delegates validation to that rule.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomRule implements FieldRule {
    private final String customTypeName;

    @JsonCreator
    public CustomRule(@JsonProperty("Type") String customTypeName) {
        this.customTypeName = customTypeName;
    }

    @Override
    public List<Problem> validate(final JsonNode currentJsonNode,
                                  final DefinitionRule definitionRule,
                                  final ValidationContext validationContext) {
        // The name must be a key of the definition's Types map; because the lookup happens on each
        // call, named rules can refer to each other, even recursively.
        FieldRule ruleForType = definitionRule.getRuleForType(customTypeName);
        return ruleForType.validate(currentJsonNode, definitionRule, validationContext);
    }
}
