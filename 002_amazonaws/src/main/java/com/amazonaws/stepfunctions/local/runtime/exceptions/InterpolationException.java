/*
 * An unchecked exception with a message and an optional cause, so callers need not declare it.
 */
package com.amazonaws.stepfunctions.local.runtime.exceptions;

public class InterpolationException extends RuntimeException {

    public InterpolationException(String message) {
        super(message);
    }

    public InterpolationException(String message, Throwable cause) {
        super(message, cause);
    }
}
