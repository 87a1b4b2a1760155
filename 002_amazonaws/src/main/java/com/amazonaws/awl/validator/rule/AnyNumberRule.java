/*
 * Checks that a JSON node is a number and, when configured, lies within inclusive bounds read from
 * the definition's MinValue and MaxValue. A non-number gives one problem and stops; otherwise each
 * bound that is set and breached adds its own problem.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.ErrorCode;
import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.ProblemBuilder;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Validation rule for any numeric value, with optional minimum and maximum bounds.
 */
public class AnyNumberRule implements FieldRule {
    /**
     * Either bound may be null, meaning that side is unchecked; a value equal to a bound passes.
     */
    private final Double minValue;
    private final Double maxValue;

    @JsonCreator
    public AnyNumberRule(@JsonProperty("MinValue") final Double minValue,
                         @JsonProperty("MaxValue") final Double maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public List<Problem> validate(final JsonNode currentJsonNode,
                                  final DefinitionRule definitionRule,
                                  final ValidationContext validationContext) {
        List<Problem> problemsFound = new ArrayList<>();

        // A JSON null or a numeric string such as "5" is not a number node, so it is reported
        // here; this rule has no nullable option.
        if (!currentJsonNode.isNumber()) {
            problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED, String.format("Expected numeric value", currentJsonNode.getNodeType()),
                    validationContext.getPointerToJsonNode()));
            return problemsFound;
        }

        // Here we allow values like '1.0'
        double value = currentJsonNode.asDouble();

        if (minValue != null && value < minValue) {
            problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED, String.format("Minimum value is %s", minValue),
                    validationContext.getPointerToJsonNode()));
        }

        // With MinValue 0 and MaxValue 10, a value of 12.5 passes the first check and fails this
        // one, giving "Maximum value is 10.0" because the Double bound is formatted with %s.
        if (maxValue != null && value > maxValue) {
            problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED, String.format("Maximum value is %s", maxValue),
                    validationContext.getPointerToJsonNode()));
        }

        return problemsFound;
    }
}
