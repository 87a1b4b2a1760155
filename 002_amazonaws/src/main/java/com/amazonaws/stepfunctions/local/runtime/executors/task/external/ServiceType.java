/*
 * Names the three call paths Service.getServiceType can report for an API.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

public enum ServiceType {
    SYNC,
    ASYNC,
    CALLBACK
}
