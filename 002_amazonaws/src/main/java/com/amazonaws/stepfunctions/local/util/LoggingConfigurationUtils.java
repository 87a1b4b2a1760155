package com.amazonaws.stepfunctions.local.util;

import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;

import java.util.HashSet;
import java.util.Set;

/**
 * Maps a state machine log level to the history event types it records.
 */
public class LoggingConfigurationUtils {

    private static final String LOG_ALL = "ALL";
    private static final String LOG_FATAL = "FATAL";
    private static final String LOG_ERROR = "ERROR";

    /**
     * FATAL covers only the three events that end an execution: aborted, failed and timed out.
     */
    private static final Set<HistoryEventType> FATAL_EVENT_TYPE_SET = new HashSet<>(3);
    private static final Set<HistoryEventType> ERROR_EVENT_TYPE_SET;

    static {

        FATAL_EVENT_TYPE_SET.add(HistoryEventType.ExecutionAborted);
        FATAL_EVENT_TYPE_SET.add(HistoryEventType.ExecutionFailed);
        FATAL_EVENT_TYPE_SET.add(HistoryEventType.ExecutionTimedOut);

        // ERROR includes every FATAL event, plus failure, abort and timeout events of activities,
        // Lambda functions, tasks, Map, Parallel and Wait states, and FailStateEntered. It holds
        // 23 entries.
        ERROR_EVENT_TYPE_SET = new HashSet<>(23);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.ActivityFailed);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.ActivityScheduleFailed);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.ActivityTimedOut);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.ExecutionAborted);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.ExecutionFailed);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.ExecutionTimedOut);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.FailStateEntered);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.LambdaFunctionFailed);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.LambdaFunctionScheduleFailed);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.LambdaFunctionStartFailed);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.LambdaFunctionTimedOut);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.MapIterationAborted);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.MapIterationFailed);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.MapStateAborted);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.MapStateFailed);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.ParallelStateAborted);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.ParallelStateFailed);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.TaskFailed);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.TaskStartFailed);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.TaskStateAborted);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.TaskSubmitFailed);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.TaskTimedOut);
        ERROR_EVENT_TYPE_SET.add(HistoryEventType.WaitStateAborted);

    }

    /**
     * checks if the given eventType should be logged according to the LoggingConfiguration
     *
     * @param eventType {@link HistoryEventType} the eventType to check
     * @param loggingConfiguration {@link LoggingConfiguration} the StateMachine logging configuration
     * @return true if the event should be logged, otherwise false
     */
    public static boolean isLoggableEvent(HistoryEventType eventType, LoggingConfiguration loggingConfiguration) {
        // loggingConfiguration must not be null here, unlike in isExecutionDataIncluded. A null
        // level matches none of the levels below, so nothing is logged.
        String logLevel = loggingConfiguration.getLevel();
        // Levels compare case-insensitively, so "all" and "All" also log every event.
        if (LOG_ALL.equalsIgnoreCase(logLevel)) {
            return true;
        }

        if (LOG_FATAL.equalsIgnoreCase(logLevel)) {
            return FATAL_EVENT_TYPE_SET.contains(eventType);
        }

        if (LOG_ERROR.equalsIgnoreCase(logLevel)) {
            return ERROR_EVENT_TYPE_SET.contains(eventType);
        }

        // log level could also be OFF
        return false;
    }

    /**
     * checks if execution data should be included in the logs according to the LoggingConfiguration
     *
     * @param loggingConfiguration {@link LoggingConfiguration} the StateMachine logging configuration
     * @return true if execution data should be included, otherwise false
     */
    public static boolean isExecutionDataIncluded(LoggingConfiguration loggingConfiguration) {
        // A null configuration, or a null include flag, means execution data is left out.
        return loggingConfiguration != null && Boolean.TRUE.equals(loggingConfiguration.getIncludeExecutionData());
    }
}
