package com.amazonaws.stepfunctions.local.model.definition;

import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Base class of {@link ExponentialRetryPolicy} and {@link CatchPolicy}; it decides
 * whether a state error is covered by the "ErrorEquals" list.
 */
@Getter
@Setter
public class ErrorHandlingPolicy {

    @JsonProperty("ErrorEquals")
    private List<String> errors = null;

    @JsonProperty("Comment")
    private String comment = null;

    /**
     * Returns true as soon as any ErrorEquals entry covers the error, so entry order never changes
     * the result; an empty list matches nothing.
     */
    public boolean shouldHandleError(StateMachineExecutor.StateError stateError) {
        for (String errorItem : errors) {
            // We have a default error that is applicable for any error.
            if (errorItem.equals("States.ALL")) {
                return true;
            }
            String errorName = stateError.getError();
            // Exact, case-sensitive name match.
            if (errorItem.equals(errorName)) {
                return true;
            }
            // TaskFailed matches any error except States.Timeout.
            if (errorItem.equals("States.TaskFailed")) {
                // A timeout falls through to later entries, which may still match it by name or
                // through States.ALL.
                if (!errorName.equals("States.Timeout")) {
                    return true;
                }
            }
        }
        return false;
    }
}
