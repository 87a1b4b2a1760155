/*
 * Checked exception whose only constructor requires a detail message.
 */
package com.amazonaws.stepfunctions.local.runtime.exceptions;

public class InvalidArgsException extends Exception {
    
    public InvalidArgsException(String message) {
        super(message);
    }

}
