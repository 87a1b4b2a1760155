/*
 * An InvocationError that carries an error name, read through Lombok's getError(), with the cause
 * as its message.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions;

import lombok.Getter;

public class InvocationClientError extends InvocationError {
    @Getter
    private final String error;
    public InvocationClientError(String error, String cause) {
        super(cause);
        this.error = error;
    }
}
