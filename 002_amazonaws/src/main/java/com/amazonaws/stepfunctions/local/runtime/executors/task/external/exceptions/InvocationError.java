/*
 * A message-only ServiceError subtype; InvocationClientError extends it with an error name.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions;

import com.amazonaws.states.connectors.ServiceError;

public class InvocationError extends ServiceError {
    public InvocationError(String message) {
        super(message);
    }
}
