/*
 * Checks that a JSON node is an integral number and, when configured, lies within inclusive bounds
 * given by MinValue and MaxValue. A non-integral node gives one problem and stops; each set bound
 * that is breached adds its own problem.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.ErrorCode;
import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.ProblemBuilder;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Validation rule for an integral number value, with optional minimum and maximum bounds.
 */
public class IntegerRule implements FieldRule {
    /**
     * Bounds are stored as BigInteger so they compare exactly with values larger than a long; null
     * leaves that side unchecked.
     */
    private final BigInteger minValue;
    private final BigInteger maxValue;

    @JsonCreator
    public IntegerRule(@JsonProperty("MinValue") final Integer minValue,
                       @JsonProperty("MaxValue") final Integer maxValue) {
        this.minValue = minValue == null ? null : BigInteger.valueOf(minValue);
        this.maxValue = maxValue == null ? null : BigInteger.valueOf(maxValue);
    }

    @Override
    public List<Problem> validate(final JsonNode currentJsonNode,
                                  final DefinitionRule definitionRule,
                                  final ValidationContext validationContext) {
        List<Problem> problemsFound = new ArrayList<>();

        // Unlike AnyNumberRule, a value written as 1.0 is a floating-point node and fails here, as
        // does JSON null.
        if (!currentJsonNode.isIntegralNumber()) {
            problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED, "Expected value of type Integer",
                    validationContext.getPointerToJsonNode()));
            return problemsFound;
        }

        // Parsing the node's text keeps huge integers exact: for 10000000000000000000 with
        // MaxValue 100, the second check fires with "Maximum value is 100".
        BigInteger value = new BigInteger(currentJsonNode.asText());

        if (minValue != null && value.compareTo(minValue) < 0) {
            problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED, String.format("Minimum value is %s", minValue),
                    validationContext.getPointerToJsonNode()));
        }

        if (maxValue != null && value.compareTo(maxValue) > 0) {
            problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED, String.format("Maximum value is %s", maxValue),
                    validationContext.getPointerToJsonNode()));
        }
        return problemsFound;
    }
}
