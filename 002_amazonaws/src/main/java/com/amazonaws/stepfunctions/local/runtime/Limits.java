/*
 * Fixed limits shared by the runtime: payload size and charset, error lengths, history length, and
 * execution time caps in seconds.
 */
package com.amazonaws.stepfunctions.local.runtime;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public class Limits {
    public static final Charset PAYLOAD_CHARSET = StandardCharsets.UTF_8;
    /**
     * 1 << 18 is 262,144 bytes.
     */
    public static final int MAX_PAYLOAD_SIZE_IN_BYTES = 1 << 18; // 256KB
    public static final int MAX_ERROR_CAUSE_LENGTH = 32768;
    public static final int MAX_ERROR_LENGTH = 256;
    public static final int EXECUTION_HISTORY_LIMIT = 25000;
    // standard executions are limited to one year
    private static final long DAYS_OF_ONE_YEAR = 365;
    /**
     * 365 days of 86,400 seconds each gives 31,536,000 seconds.
     */
    public static final long MAX_TASK_EXECUTION_TIME = TimeUnit.DAYS.toSeconds(DAYS_OF_ONE_YEAR);
    public static final long DEFAULT_TIMEOUT_TIME_SECONDS = 99999999L;
    /**
     * 5 minutes is 300 seconds.
     */
    public static final long EXPRESS_EXECUTION_TIME_LIMIT = TimeUnit.MINUTES.toSeconds(5);
}
