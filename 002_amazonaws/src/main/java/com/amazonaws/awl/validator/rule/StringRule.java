/*
 * Validates a JSON value against a string rule read from a rule definition. Null is allowed unless
 * Nullable is false, any other non-text value fails, and then the empty-string and allowed-values
 * checks run in that order, so at most one problem is reported per value.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.ErrorCode;
import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.ProblemBuilder;
import com.amazonaws.awl.validator.util.CommonProblems;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extra keys in the rule's JSON definition are skipped during deserialization instead of making it
 * fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StringRule implements FieldRule {
    private final boolean isNullable;

    private final boolean canBeEmpty;

    private final List<String> possibleValues;

    @JsonCreator
    public StringRule(@JsonProperty("Nullable") Boolean isNullable,
                      @JsonProperty("CanBeEmpty") Boolean canBeEmpty,
                      @JsonProperty("PossibleValues") List<String> possibleValues) {
        // A missing Nullable or CanBeEmpty property arrives as null and defaults to true, so only
        // an explicit false tightens the rule.
        this.isNullable = isNullable == null ? true : isNullable;
        this.canBeEmpty = canBeEmpty == null ? true : canBeEmpty;
        // Null when PossibleValues is absent, which turns the allowed-values check off.
        this.possibleValues = possibleValues;
    }

    @Override
    public List<Problem> validate(JsonNode currentJsonNode, DefinitionRule definitionRule, ValidationContext validationContext) {
        List<Problem> problemsFound = new ArrayList<>();

        // Tested before isTextual because a JSON null is not textual and would otherwise be
        // reported as a type problem.
        if (currentJsonNode.isNull()) {
            if (!isNullable) {
                problemsFound.add(CommonProblems.getProblemForUnexpectedNullValue(validationContext.getPointerToJsonNode()));
                return problemsFound;
            }
            return Collections.emptyList();
        }

        if (!currentJsonNode.isTextual()) {
            problemsFound.add(CommonProblems.getProblemForUnexpectedType(validationContext.getPointerToJsonNode(), JsonNodeType.STRING, isNullable));
            return problemsFound;
        }

        String value = currentJsonNode.asText();

        // Runs before the allowed-values check, so an empty string with CanBeEmpty false yields
        // only this problem even when the list would also reject it.
        if (!canBeEmpty && value.isEmpty()) {
            problemsFound.add(ProblemBuilder.build(
                    ErrorCode.SCHEMA_VALIDATION_FAILED,
                    "Value cannot be an empty string",
                    validationContext.getPointerToJsonNode()));
            return problemsFound;
        }

        if (possibleValues != null) {
            // List.contains compares with String.equals, so the match is exact and case-sensitive.
            if (!possibleValues.contains(value)) {
                problemsFound.add(ProblemBuilder.build(
                        ErrorCode.SCHEMA_VALIDATION_FAILED,
                        String.format("Value should be one of the following: %s", possibleValues),
                        validationContext.getPointerToJsonNode()));
            }
        }

        return problemsFound;
    }
}
