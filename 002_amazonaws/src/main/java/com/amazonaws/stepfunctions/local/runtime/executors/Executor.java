/*
 * Single operation that runs a state and reports the outcome as a StateResult.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

public interface Executor {

    StateMachineExecutor.StateResult execute();
}
