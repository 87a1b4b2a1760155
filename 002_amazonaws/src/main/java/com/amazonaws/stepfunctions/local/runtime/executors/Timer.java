/*
 * Declares one callback, onTimerExpired, which takes no arguments and returns nothing.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

public interface Timer {
    void onTimerExpired();
}
