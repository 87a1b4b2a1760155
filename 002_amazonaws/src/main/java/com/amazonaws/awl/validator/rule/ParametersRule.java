package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.ErrorCode;
import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.ProblemBuilder;
import com.amazonaws.states.connectors.ServiceAPI;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.swf.auth.arn.ARN;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * This rule indicates that the value of the 'Parameters' field
 * should be valid according to a typical Parameters ASL.
 * <p>
 * In addition to verifying that JsonPaths and JsonPath-like values are valid,
 * this rule also validates the contents of state-machine Parameters according
 * to the Input schema of activities and services.
 */
public class ParametersRule implements FieldRule {

    private boolean checkIntrinsicFunctions;

    public static final String FIELD_NAME = "Parameters";

    @JsonCreator
    public ParametersRule() {
        // Intrinsic functions are not checked by default. ParametersWithIntrinsicFunctionsRule
        // turns the check on.
        this.checkIntrinsicFunctions = false;
    }

    @Override
    public List<Problem> validate(final JsonNode currentJsonNode,
                                  final DefinitionRule definitionRule,
                                  final ValidationContext validationContext) {
        final List<Problem> problems = new ArrayList<>();

        // The JsonPath checks, with intrinsic functions checked according to the flag. Parameters
        // in an object without a "Resource" field get these checks alone.
        final AnyTypeWithJsonPathsRule rule = new AnyTypeWithJsonPathsRule();
        rule.setCheckForIntrinsicFunctions(checkIntrinsicFunctions);
        if (!validationContext.getPointerToJsonNode().getParentNode().has("Resource")) {
            return rule.validate(currentJsonNode, definitionRule, validationContext);
        }

        if (!validationContext.getPointerToJsonNode().getParentNode().get("Resource").isTextual()) {
            // Non-textual resources are not checked by this rule.
            return problems;
        }

        final String arnString = validationContext.getPointerToJsonNode().getParentNode().get("Resource").textValue();
        final ARN arn;
        // Any failure to parse the Resource ARN ends validation with no problems, so a malformed
        // Resource is not reported by this rule.
        try {
            arn = ARN.parseString(arnString, "", "", ARN.GRAPHENE_SERVICE_INFORMATION_WITH_RESOURCE_TYPE);
        } catch (final Exception e) {
            return problems;
        }

        final ServiceAPI api = validationContext.getServiceAPIRegistry().getAPI(arn.getResourceType(), arn.getResource());

        // For a "states" ARN with a registered API, the value is checked against that API's input
        // schema instead of the JsonPath checks. A ServiceError becomes a single problem at the
        // Parameters pointer.
        if ("states".equals(arn.getService()) && api != null) {
            try {
                api.validateInput(currentJsonNode);
            } catch (final ServiceError e) {
                problems.add(ProblemBuilder.build(
                        ErrorCode.SCHEMA_VALIDATION_FAILED,
                        e.getMessage(),
                        validationContext.getPointerToJsonNode()));
            }
            return problems;
        }

        // In all other cases the value falls back to the JsonPath checks.
        return rule.validate(
                currentJsonNode,
                definitionRule,
                validationContext);
    }

    public void setCheckIntrinsicFunctions(boolean checkIntrinsicFunctions) {
        this.checkIntrinsicFunctions = checkIntrinsicFunctions;
    }
}
