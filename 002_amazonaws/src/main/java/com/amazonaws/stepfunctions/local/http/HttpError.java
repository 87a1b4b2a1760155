/*
 * Unchecked exception that carries an API-style error: a type identifier, a message and an HTTP
 * status. Each static factory method fixes the type string and formats the message from its
 * argument. All of them return status 400 except unsupportedOperation, which returns 500. Jackson
 * serializes only the annotated fields, so the JSON body holds just message and __type. The status
 * code stays out of the body; the caller reads it to set the response status.
 */
package com.amazonaws.stepfunctions.local.http;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, fieldVisibility = JsonAutoDetect.Visibility.NONE)
public class HttpError extends RuntimeException {
    /**
     * Constraint templates for validationException, where constraintValue fills the %s. For
     * example, CONSTRAINT_LEQ with "80" gives "Member must have value less than or equal to 80".
     */
    public static final String CONSTRAINT_LEQ = "Member must have value less than or equal to %s";
    public static final String CONSTRAINT_GEQ = "Member must have value greater than or equal to %s";

    private static final int STATUS_CODE_400 = 400;
    private static final int STATUS_CODE_500 = 500;

    /**
     * Kept apart from the Throwable message, which the private constructor never sets. As a
     * result, getMessage on this exception returns null, and getErrorMessage holds the text.
     */
    @Getter
    @JsonProperty("message")
    private final String errorMessage;

    @Getter
    @JsonProperty("__type")
    private final String type;

    /**
     * JsonIgnore keeps the status out of the serialized body; the HTTP layer reads it through the
     * getter to set the response status.
     */
    @Getter
    @JsonIgnore
    private final int statusCode;

    /**
     * Private, so instances come only from the named factories, each of which pairs a type string
     * with its message format and status.
     */
    private HttpError(String type, String errorMessage, int statusCode) {
        this.type = type;
        this.errorMessage = errorMessage;
        this.statusCode = statusCode;
    }

    /**
     * Quotes the message inside a fixed prefix. For example, invalidDefinition("bad") gives
     * "Invalid State Machine Definition: 'bad'".
     */
    public static HttpError invalidDefinition(String message) {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#InvalidDefinition",
                String.format("Invalid State Machine Definition: '%s'", message),
                STATUS_CODE_400
        );
    }

    public static HttpError invalidLoggingConfiguration(String message) {
        return new HttpError(
                "com.amazonaws.services.stepfunctions.model.InvalidLoggingConfigurationException",
                String.format("Invalid Logging Configuration: '%s'", message),
                STATUS_CODE_400
        );
    }

    /**
     * Unlike the other argument-taking factories, this passes the message through unchanged, with
     * no prefix or quotes.
     */
    public static HttpError invalidParameterValue(String message) {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#InvalidParameterValue",
                message,
                STATUS_CODE_400
        );
    }

    public static HttpError invalidName(String message) {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#InvalidName",
                String.format("Invalid Name: '%s'", message),
                STATUS_CODE_400
        );
    }

    /**
     * Uses the same InvalidArn type as invalidArn; only the message prefix differs.
     */
    public static HttpError invalidRoleArn(String arn) {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#InvalidArn",
                String.format("Invalid Role Arn: '%s'", arn),
                STATUS_CODE_400
        );
    }

    public static HttpError stateMachineAlreadyExists(String arn) {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#StateMachineAlreadyExists",
                String.format("State Machine Already Exists: '%s'", arn),
                STATUS_CODE_400
        );
    }

    public static HttpError stateMachineDoesNotExist(String arn) {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#StateMachineDoesNotExist",
                String.format("State Machine Does Not Exist: '%s'", arn),
                STATUS_CODE_400
        );
    }

    public static HttpError invalidArn(String arn) {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#InvalidArn",
                String.format("Invalid Arn: '%s'", arn),
                STATUS_CODE_400
        );
    }

    public static HttpError executionAlreadyExists(String executionArn) {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#ExecutionAlreadyExists",
                String.format("Execution Already Exists: '%s'", executionArn),
                STATUS_CODE_400
        );
    }

    public static HttpError invalidExecutionInput(String message) {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#InvalidExecutionInput",
                String.format("Invalid State Machine Execution Input: '%s'", message),
                STATUS_CODE_400
        );
    }

    public static HttpError executionDoesNotExist(String arn) {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#ExecutionDoesNotExist",
                String.format("Execution Does Not Exist: '%s'", arn),
                STATUS_CODE_400
        );
    }

    /**
     * Builds a message reporting one error from a fixed template followed by the constraint text.
     * A null value is printed bare as null; any other value appears in single quotes. For example,
     * value "abc", field "name", CONSTRAINT_LEQ and "80" give "1 validation error detected: Value
     * 'abc' at 'name' failed to satisfy constraint: Member must have value less than or equal to
     * 80". The arguments fill the placeholders in order, so the constraint may hold one %s for
     * constraintValue; a second %s would throw MissingFormatArgumentException.
     */
    public static HttpError validationException(String value, String field, String constraint, String constraintValue) {
        String errorMessage;
        if (value == null) {
            errorMessage = "1 validation error detected: Value %s at '%s' failed to satisfy constraint: ";
        } else {
            errorMessage = "1 validation error detected: Value '%s' at '%s' failed to satisfy constraint: ";
        }

        return new HttpError(
                "com.amazon.coral.validate#ValidationException",
                String.format(errorMessage + constraint, value, field, constraintValue),
                STATUS_CODE_400
        );
    }

    /**
     * Variant with no value, where the message names only the field. For example, field
     * "maxResults" with CONSTRAINT_GEQ and "1" gives "1 validation error detected: Value at
     * 'maxResults' failed to satisfy constraint: Member must have value greater than or equal to
     * 1".
     */
    public static HttpError validationException(String field, String constraint, String constraintValue) {
        String errorMessage = "1 validation error detected: Value at '%s' failed to satisfy constraint: ";

        return new HttpError(
                "com.amazon.coral.validate#ValidationException",
                String.format(errorMessage + constraint, field, constraintValue),
                STATUS_CODE_400
        );
    }

    public static HttpError invalidToken(String token) {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#InvalidToken",
                String.format("Invalid Token: '%s'", token),
                STATUS_CODE_400
        );
    }

    public static HttpError activityDoesNotExist(String arn) {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#ActivityDoesNotExist",
                String.format("Activity Does Not Exist: '%s'", arn),
                STATUS_CODE_400
        );
    }

    public static HttpError taskTimedOut(String arn) {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#TaskTimedOut",
                String.format("Task Timed Out: '%s'", arn),
                STATUS_CODE_400
        );
    }

    public static HttpError stateMachineDeleting(String arn) {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#StateMachineDeleting",
                String.format("State Machine is being deleted: '%s'", arn),
                STATUS_CODE_400
        );
    }

    /**
     * Package-private. HttpRequestHandlers throws it when no header matches x-amz-target, which
     * gives a 400 response.
     */
    static HttpError missingRequiredHeader(String header) {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#MissingRequiredHeader",
                String.format("Missing Required Header: '%s'", header),
                STATUS_CODE_400
        );
    }

    public static HttpError resourceNotFound(String resource) {
        return new HttpError(
                "com.amazonaws.services.stepfunctions.model.#ResourceNotFound",
                String.format("Resource not found: '%s'", resource),
                STATUS_CODE_400
        );
    }

    /**
     * Package-private, with a fixed message that takes no argument.
     */
    static HttpError tooManyTags() {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#TooManyTags",
                "Too many tags provided.",
                STATUS_CODE_400
        );
    }

    /**
     * The only factory with status 500. HttpRequestHandlers throws it when RequestHandlers has no
     * handler for the operation name.
     */
    public static HttpError unsupportedOperation(String operation) {
        return new HttpError(
                "com.amazonaws.swf.service.v2.model#UnsupportedOperation",
                String.format("Unsupported Operation: '%s'", operation),
                STATUS_CODE_500
        );
    }
}
