/*
 * Enumerates five task executor statuses: not started, started, and three outcomes.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

public enum TaskExecutorStatus {
    NOT_STARTED,
    STARTED,
    SUCCEEDED,
    FAILED,
    TIMED_OUT
}
