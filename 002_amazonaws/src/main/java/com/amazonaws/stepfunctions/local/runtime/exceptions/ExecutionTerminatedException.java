/*
 * Unchecked exception that carries a message and, through its second constructor, an underlying
 * cause.
 */
package com.amazonaws.stepfunctions.local.runtime.exceptions;

public class ExecutionTerminatedException extends RuntimeException {
    
    public ExecutionTerminatedException(String error) {
    	super(error);
    }

	public ExecutionTerminatedException(String error, Throwable t) {
    	super(error,t);
	}

}
