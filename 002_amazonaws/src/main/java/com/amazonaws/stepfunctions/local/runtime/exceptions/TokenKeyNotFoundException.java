/*
 * Checked exception that may be created with or without a detail message.
 */
package com.amazonaws.stepfunctions.local.runtime.exceptions;

public class TokenKeyNotFoundException extends Exception {

    public TokenKeyNotFoundException() {
    }

    public TokenKeyNotFoundException(String message) {
        super(message);
    }

}
