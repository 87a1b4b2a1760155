/*
 * Holds the outcome of one poll of an asynchronous call: a state plus an optional failure reason
 * or success output.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

import lombok.Getter;

/**
 * Wraps input and output for result of an async API call.
 */
@Getter
public class AsyncAPIResult {

    private final State state;
    private final String failureReason;
    private final String successOutput;

    public static AsyncAPIResult createFailure(String failureReason) {
        return new AsyncAPIResult(State.FAILED, failureReason, null);
    }

    public static AsyncAPIResult createSuccess(String successOutput) {
        return new AsyncAPIResult(State.SUCCEEDED, null, successOutput);
    }

    public static AsyncAPIResult createRunning() {
        return new AsyncAPIResult(State.RUNNING, null, null);
    }

    /**
     * The constructor is private, so only the three factories create instances. failureReason is
     * set only for FAILED, successOutput only for SUCCEEDED, and RUNNING carries neither.
     */
    private AsyncAPIResult(State state, String failureReason, String successOutput) {
        this.state = state;
        this.failureReason = failureReason;
        this.successOutput = successOutput;
    }

    public boolean isRunning() {
        return AsyncAPIResult.State.RUNNING.equals(getState());
    }

    public boolean isFailed() {
        return AsyncAPIResult.State.FAILED.equals(getState());
    }

    public boolean isSucceeded() {
        return AsyncAPIResult.State.SUCCEEDED.equals(getState());
    }

    /**
     * Exactly one of the three is-methods is true for any instance, because each factory fixes a
     * single state.
     */
    public enum State {FAILED, SUCCEEDED, RUNNING}
}
