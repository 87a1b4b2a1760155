/*
 * Checked exception signalling a parse failure, carrying a message and optionally the underlying
 * error that caused it.
 */
package com.amazonaws.stepfunctions.local.runtime.exceptions;

public class AwlParserException extends Exception {

    private static final long serialVersionUID = 3132897641793434302L;

    public AwlParserException(String message){
        super(message);
    }

    public AwlParserException(String message, Throwable err){
        super(message, err);
    }

}
