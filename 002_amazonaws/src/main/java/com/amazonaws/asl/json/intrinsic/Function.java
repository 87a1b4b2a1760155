/*
 * FunctionFactory keys implementations by getName, and evaluate receives argument values that are
 * already resolved.
 */
package com.amazonaws.asl.json.intrinsic;

/**
 * An intrinsic function, looked up by its name without the "States." prefix.
 */
public interface Function {
    String getName();

    /**
     * Receives the resolved arguments: literals, values read from paths and results of nested calls.
     */
    Object evaluate(Object[] args) throws EvaluationException;
}
