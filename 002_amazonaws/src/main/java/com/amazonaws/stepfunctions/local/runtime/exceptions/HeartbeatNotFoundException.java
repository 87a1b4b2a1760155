/*
 * Checked exception that may be created with or without a detail message.
 */
package com.amazonaws.stepfunctions.local.runtime.exceptions;

public class HeartbeatNotFoundException extends Exception {

    public HeartbeatNotFoundException() {
    }

    public HeartbeatNotFoundException(String message) {
        super(message);
    }

}
