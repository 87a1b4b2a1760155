/*
 * A checked, message-only exception that Function.evaluate implementations throw when arguments
 * are refused.
 */
package com.amazonaws.asl.json.intrinsic;

/**
 * A function refused its arguments at run time.
 */
public class EvaluationException extends Exception {
    public EvaluationException(String message) {
        super(message);
    }
}
