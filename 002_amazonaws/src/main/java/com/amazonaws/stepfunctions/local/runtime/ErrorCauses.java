package com.amazonaws.stepfunctions.local.runtime;

/**
 * Fixed cause texts. The size-limit formats take the state name, so "Foo" gives "The state/task
 * 'Foo' returned a result with a size exceeding ...".
 */
public class ErrorCauses {
    /** Input parse error. */
    public static final String NULL_INPUT = "Unable to apply Path transformation to null or empty input.";
    /** A Task state potentially ran against a deleted state machine. */
    public static final String DELETED_STATE_MACHINE = "The state machine has been deleted.";
    /** The state/task size limit beginning part of the error message. */
    public static final String STATES_DATA_LIMIT_EXCEEDED_ERROR_PREFIX = "The state/task '%s' ";
    /** The state/task size limit ending part of the error message. */
    public static final String STATES_DATA_LIMIT_EXCEEDED_ERROR_SUFFIX = " with a size exceeding the maximum number of bytes service limit.";
    /** The state/task size limit error message. */
    public static final String STATES_DATA_LIMIT_EXCEEDED_ERROR_MESSAGE_FORMAT = STATES_DATA_LIMIT_EXCEEDED_ERROR_PREFIX + "returned a result" + STATES_DATA_LIMIT_EXCEEDED_ERROR_SUFFIX;
    /** The state/task size limit for parameters error message. */
    public static final String STATES_DATA_LIMIT_EXCEEDED_FOR_PARAMETERS_ERROR_MESSAGE_FORMAT = STATES_DATA_LIMIT_EXCEEDED_ERROR_PREFIX + "provided parameters" + STATES_DATA_LIMIT_EXCEEDED_ERROR_SUFFIX;
    /** An unknown Lambda error cause. */
    public static final String LAMBDA_UNKNOWN = "The cause could not be determined because Lambda did not return an error type.";

    // --- Formats
    private static final String FAILED_TASK = "An attempt was made to call %s. Step Functions cannot determine whether %s successfully received the call and performed the API action.";
    private static final String INVALID_OUTPUT = "The response from %s was not a valid JSON";

    public static String invocationError(String resourceType) {
        // The same name fills both placeholders. String.valueOf makes a null name appear as
        // "null".
        return String.format(FAILED_TASK, String.valueOf(resourceType), String.valueOf(resourceType));
    }

    public static String invalidTaskOutput(String serviceName) {
        return String.format(INVALID_OUTPUT, serviceName);
    }
}
