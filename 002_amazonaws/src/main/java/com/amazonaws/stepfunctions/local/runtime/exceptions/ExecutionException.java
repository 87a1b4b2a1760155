/*
 * Unchecked error that keeps a state-machine error code and a cause separately, built only through
 * static factories that pick the code; the exception message joins both with a single space, so
 * runtimeError("x") yields the message "States.Runtime x".
 */
package com.amazonaws.stepfunctions.local.runtime.exceptions;

import lombok.Getter;

@Getter
public class ExecutionException extends RuntimeException {
    /**
     * Error code chosen by the factory method, exposed with the cause through the Lombok-generated
     * getters.
     */
    private String code;
    private String stateCause;

    private ExecutionException(String error, String cause) {
        super(error + " " + cause);
        this.code = error;
        this.stateCause = cause;
    }

    public static ExecutionException runtimeError(String cause) {
        return new ExecutionException("States.Runtime", cause);
    }

    public static ExecutionException referencePathConflictError(String cause) {
        return new ExecutionException("States.ReferencePathConflict", cause);
    }

    public static ExecutionException dataLimitExceededError(String stateName) {
        return new ExecutionException("States.DataLimitExceeded", String
                .format("The state/task '%s' returned a result with a size exceeding the "
                                + "maximum number of bytes service limit.",
                        stateName));
    }

    public static ExecutionException dataLimitExceededErrorForParametersValidation(String stateName) {
        return new ExecutionException("States.DataLimitExceeded", String
                .format("The state/task '%s' provided parameters with a size exceeding the "
                                + "maximum number of bytes service limit.",
                        stateName));
    }

    /**
     * Wraps the cause in a States.Runtime error naming the state and the history event id at which
     * it was entered, for example state Pick entered at event 5 gives "An error occurred while
     * executing the state 'Pick' (entered at the event id #5). " followed by the cause.
     */
    public static ExecutionException stateExecutionRuntimeException(String stateName, long enteredEventId,
                                                                    String errorCause) {
        return runtimeError(
                String.format("An error occurred while executing the state '%s' (entered at the event id #%d). %s",
                        stateName,
                        enteredEventId,
                        errorCause));
    }
}
