/*
 * Checked exception that may be created with or without a message.
 */
package com.amazonaws.stepfunctions.local.runtime.exceptions;

public class TokenNotFoundException extends Exception {

    public TokenNotFoundException() {
    }

    public TokenNotFoundException(String message) {
        super(message);
    }

}
