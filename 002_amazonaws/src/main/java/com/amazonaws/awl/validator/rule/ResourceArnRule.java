/*
 * Validates a Resource value, which must be a string, or null when allowed, that parses as an ARN
 * with a resource type. Two independent checks then append to the same problem list. First, a
 * states-service integration registered in the context's ServiceAPIRegistry needs a sibling
 * Parameters field. Second, an express state machine rejects activity ARNs and '.sync' or
 * '.waitForTaskToken' integrations.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.ErrorCode;
import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.ProblemBuilder;
import com.amazonaws.awl.validator.util.CommonProblems;
import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.swf.auth.arn.ARN;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is an ARN with type {@link ARN#GRAPHENE_SERVICE_INFORMATION_WITH_RESOURCE_TYPE}
 */
public class ResourceArnRule implements FieldRule {
    public static final String FIELD_NAME = "Resource";
    private static final String ACTIVITY_KEY = "activity";
    private static final String SYNC_CONNECTOR_KEY = ".sync";
    private static final String CALLBACK_CONNECTOR_KEY = ".waitForTaskToken";
    private final boolean isNullable;

    @JsonCreator
    public ResourceArnRule(@JsonProperty("Nullable") Boolean isNullable) {
        // A missing Nullable property means null is accepted.
        this.isNullable = isNullable == null ? true : isNullable;
    }

    @Override
    public List<Problem> validate(JsonNode currentJsonNode,
                                  DefinitionRule definitionRule,
                                  ValidationContext validationContext) {
        List<Problem> problemsFound = new ArrayList<>();
        if (currentJsonNode.isNull()) {
            if (!isNullable) {
                problemsFound.add(CommonProblems.getProblemForUnexpectedNullValue(validationContext.getPointerToJsonNode()));
                return problemsFound;
            }
            return Collections.emptyList();
        }

        // A non-string value yields one type problem and stops here, since only text can be parsed
        // as an ARN.
        if (!currentJsonNode.isTextual()) {
            problemsFound.add(CommonProblems.getProblemForUnexpectedType(validationContext.getPointerToJsonNode(),
                    JsonNodeType.STRING,
                    isNullable));
            return problemsFound;
        }

        final String arnString = currentJsonNode.asText();
        final ARN arn;
        // Any exception from parsing becomes a single "not a valid resource ARN" problem and ends
        // validation, so the later checks only ever see a parsed ARN.
        try {
            arn = ARN.parseString(arnString, "", "",
                    ARN.GRAPHENE_SERVICE_INFORMATION_WITH_RESOURCE_TYPE);
        } catch (Exception e) {
            problemsFound.add(buildRequiredParametersMessage(validationContext, "Value is not a valid resource ARN"));
            return problemsFound;
        }

        // Both checks run on every parsed ARN and can each add a problem. For example, in an
        // express machine, a registered '.sync' integration without Parameters yields two
        // problems.
        validateConnectorState(arn, problemsFound, validationContext);
        validateResourceArnForStateMachineType(arn, problemsFound, validationContext);

        return problemsFound;
    }

    private void validateResourceArnForStateMachineType(ARN arn, List<Problem> problemsFound, ValidationContext validationContext) {
        // Only express state machines are restricted. For any other type, including a null type,
        // nothing is added.
        if (StateMachineType.EXPRESS.equals(validationContext.getStateMachineType())) {
            // express state machine
            if (ACTIVITY_KEY.equals(arn.getResourceType())) {
                problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED,
                        "Express state machine does not support Activity ARN",
                        validationContext.getPointerToJsonNode()));
            } else if (arn.getResource().endsWith(SYNC_CONNECTOR_KEY)) {
                problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED,
                        "Express state machine does not support '.sync' service integration",
                        validationContext.getPointerToJsonNode()));
            } else if (arn.getResource().endsWith(CALLBACK_CONNECTOR_KEY)) {
                problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED,
                        "Express state machine does not support '.waitForTaskToken' service integration ",
                        validationContext.getPointerToJsonNode()));
            }
        }
    }

    private void validateConnectorState(ARN arn, List<Problem> problemsFound, ValidationContext validationContext) {
        // The parent node comes from the pointer, so Parameters is looked up as a sibling of
        // Resource in the enclosing object.
        if (isValidConnector(arn, validationContext) &&
                !validationContext.getPointerToJsonNode().getParentNode().has("Parameters")) {

            problemsFound.add(buildRequiredParametersMessage(
                    validationContext,
                    "Parameters field is required for resource ARN: " + arn.toString()));
        }
    }

    /**
     * Builds both the invalid-ARN problem and the missing-Parameters problem, each as
     * SCHEMA_VALIDATION_FAILED at the current pointer.
     */
    private Problem buildRequiredParametersMessage(ValidationContext validationContext, String errorMessage) {
        return ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED,
                errorMessage, validationContext.getPointerToJsonNode());
    }

    private boolean isValidConnector(ARN arn, ValidationContext validationContext) {

        // A connector needs both the 'states' service and a registry entry for its resource type
        // and resource. The registry is queried even when the service does not match.
        final boolean isGrapheneService = "states".equals(arn.getService());
        final boolean connectorExists =
                validationContext.getServiceAPIRegistry().isRegistered(arn.getResourceType(), arn.getResource());

        return isGrapheneService && connectorExists;
    }
}
