/*
 * Checked exception with only a no-argument constructor, so it carries no message.
 */
package com.amazonaws.stepfunctions.local.runtime.exceptions;

public class InterruptiveArgsException extends Exception {

    public InterruptiveArgsException() {
    }

}
