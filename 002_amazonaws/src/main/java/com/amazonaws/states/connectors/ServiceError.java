/*
 * A checked, message-only exception, for example thrown by validateInput when a Task's Parameters
 * fail the check.
 */
package com.amazonaws.states.connectors;

/**
 * A failure of a service integration: bad input, bad output, an unsupported API or a failed call.
 */
public class ServiceError extends Exception {
    public ServiceError(String message) {
        super(message);
    }
}
