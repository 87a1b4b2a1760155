package com.amazonaws.stepfunctions.local.runtime;

/**
 * ENDPOINT_PORT is a compile-time constant, so classes using it must be recompiled after a change.
 */
public class Constants {
    /**
     * The proper way to represent/check for a null value in a JSONPath.
     */
    public static final String NULL_VALUE = "null";

    /**
     * The port on which the Step Functions Local endpoint will run.
     */
    public static final int ENDPOINT_PORT = 8083;
}
