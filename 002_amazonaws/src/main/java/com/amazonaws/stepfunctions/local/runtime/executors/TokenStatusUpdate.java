/*
 * Declares four token callbacks: a timeout check, started with a token, success with a result, and
 * failure with error and cause.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

public interface TokenStatusUpdate {
    void checkTimeout();

    void updateSuccess(final String result);

    void updateFailure(final String error, final String cause);

    void updateStarted(String taskToken);
}
