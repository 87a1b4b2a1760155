package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.Problem;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

/**
 * This rule indicates that the value of the 'Parameters' field
 * should be valid according to a typical Parameters ASL.
 * <p>
 * In addition to verifying that JsonPaths and JsonPath-like values are valid,
 * this rule also validates the contents of state-machine Parameters according
 * to the Input schema of activities and services. Value fields are also checked
 * for intrinsic functions.
 */
public class ParametersWithIntrinsicFunctionsRule implements FieldRule {
    @JsonCreator
    public ParametersWithIntrinsicFunctionsRule() {
    }

    @Override
    public List<Problem> validate(final JsonNode currentJsonNode,
                                  final DefinitionRule definitionRule,
                                  final ValidationContext validationContext) {
        // A new ParametersRule is built on each call, so turning the flag on here never affects
        // other instances. Resource handling is identical; only the JsonPath fallback also checks
        // intrinsic functions.
        final ParametersRule rule = new ParametersRule();
        rule.setCheckIntrinsicFunctions(true);
        return rule.validate(
                currentJsonNode,
                definitionRule,
                validationContext);
    }
}
