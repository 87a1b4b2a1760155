/*
 * Checked exception that may be created with or without a detail message.
 */
package com.amazonaws.stepfunctions.local.runtime.exceptions;

public class HeartbeatTimedOutException extends Exception {

    public HeartbeatTimedOutException() {
    }

    public HeartbeatTimedOutException(String message) {
        super(message);
    }

}
