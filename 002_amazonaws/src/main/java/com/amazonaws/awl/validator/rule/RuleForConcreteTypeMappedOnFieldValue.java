/*
 * Checks that a JSON object carries a string discriminator field, maps that string to the name of
 * a concrete type, and validates the whole object with the rule the definition rule returns for
 * that name. Each check before the lookup returns its single problem at once, so the delegated
 * rule runs only when the field is present, textual and mapped.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.ErrorCode;
import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.ProblemBuilder;
import com.amazonaws.awl.validator.util.PointerToJsonNode;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The field used to distinguish between concrete type. We get the value of the field provided in the object
 * and use it to look up which concrete type the field should get mapped to.
 */
public class RuleForConcreteTypeMappedOnFieldValue implements ConcreteTypeRule {
    private final String fieldName;
    /**
     * Keys are the accepted field values and values are type names handed to getRuleForType; the
     * constructor stores the map as given without checking either side.
     */
    private final Map<String, String> concreteTypeByFieldValue;

    @JsonCreator
    public RuleForConcreteTypeMappedOnFieldValue(@JsonProperty("FieldName") String fieldName,
                                                 @JsonProperty("Mapping") Map<String, String> concreteTypeByFieldValue) {
        this.fieldName = fieldName;
        this.concreteTypeByFieldValue = concreteTypeByFieldValue;

        // We assume that the mapping only points to valid concrete types.
    }

    @Override
    public List<Problem> validate(JsonNode currentJsonNode, DefinitionRule definitionRule, ValidationContext validationContext) {
        List<Problem> problemsFound = new ArrayList<>();

        JsonNode fieldUsedForMapping = currentJsonNode.get(fieldName);

        // Jackson's get returns null for an absent field, and this problem points at the object
        // itself because no pointer to the field exists yet.
        if (fieldUsedForMapping == null) {
            problemsFound.add(ProblemBuilder.build(
                    ErrorCode.SCHEMA_VALIDATION_FAILED,
                    String.format("The field '%s' is required", fieldName),
                    validationContext.getPointerToJsonNode()));

            return problemsFound;
        }

        // Built only after the presence check, so the type and value problems below point at the
        // field rather than at the enclosing object.
        PointerToJsonNode pointerToFieldUsedForMapping =  validationContext.getPointerToJsonNode().createPointerToSubField(fieldName, currentJsonNode);

        if (!fieldUsedForMapping.isTextual()) {
            problemsFound.add(ProblemBuilder.build(
                    ErrorCode.SCHEMA_VALIDATION_FAILED,
                    String.format("Expected the field '%s' to be a string", fieldName), pointerToFieldUsedForMapping));
            return problemsFound;
        }

        String fieldValue = fieldUsedForMapping.asText();

        // The match is exact, so with a mapping keyed by "Task" and "Pass", the value "task" fails
        // here and the message lists the keys.
        if (!concreteTypeByFieldValue.containsKey(fieldValue)) {
            problemsFound.add(ProblemBuilder.build(
                    ErrorCode.SCHEMA_VALIDATION_FAILED,
                    String.format("The field '%s' should have one of these values: %s", fieldName, this.concreteTypeByFieldValue.keySet()),
                    pointerToFieldUsedForMapping));
            return problemsFound;
        }

        String nameOfConcreteTypeForThisNode = concreteTypeByFieldValue.get(fieldValue);

        FieldRule ruleForThisNode = definitionRule.getRuleForType(nameOfConcreteTypeForThisNode);
        // The concrete rule receives the same node and context, not the field, so it validates the
        // whole object including the discriminator; its problems are appended as returned.
        problemsFound.addAll(ruleForThisNode.validate(currentJsonNode, definitionRule, validationContext));

        return problemsFound;
    }
}
