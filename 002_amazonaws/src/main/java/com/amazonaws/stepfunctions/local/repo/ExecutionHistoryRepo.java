/*
 * Records the ordered history events of each execution in memory and echoes every event to the
 * console log. Typed add helpers build a HistoryEvent, decide whether input or output is included,
 * and pass it to addEvent. addEvent gives each event a 1-based consecutive id and a timestamp
 * while holding one lock on the shared map. Once a completion event (succeeded, failed, aborted or
 * timed out) is stored, further appends fail, and one slot below the history limit is held back so
 * a completion can always be added. For EXPRESS executions each event is also appended to log
 * files, and the history is dropped once the completion is stored.
 */
package com.amazonaws.stepfunctions.local.repo;

import com.amazonaws.services.stepfunctions.model.ExecutionAbortedEventDetails;
import com.amazonaws.services.stepfunctions.model.ExecutionFailedEventDetails;
import com.amazonaws.services.stepfunctions.model.ExecutionStartedEventDetails;
import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.ExecutionSucceededEventDetails;
import com.amazonaws.services.stepfunctions.model.ExecutionTimedOutEventDetails;
import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.LogDestination;
import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;
import com.amazonaws.services.stepfunctions.model.StateEnteredEventDetails;
import com.amazonaws.services.stepfunctions.model.StateExitedEventDetails;
import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.stepfunctions.local.runtime.Limits;
import com.amazonaws.stepfunctions.local.runtime.Log;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;
import com.amazonaws.stepfunctions.local.util.Arn.ArnUtils;
import com.amazonaws.stepfunctions.local.util.LoggingConfigurationUtils;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ExecutionHistoryRepo {

    /**
     * Appended to the execution ARN to form each log file name.
     */
    private final static String LOGFILE_SUFFIX  = ".log";

    /**
     * Maps an execution ARN to its events in append order, so list index i holds the event with id
     * i + 1. Guarded by synchronizing on the map itself.
     */
    private final Map<String, List<HistoryEvent>> exeArnToHistoryEvents = new HashMap<>();

    private final ObjectMapper mapper = new ObjectMapper();

    @Inject
    public ExecutionHistoryRepo() {
        // Events are serialized with UpperCamelCase property names and null fields left out, both
        // for console logs and for log files.
        mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /**
     * Passes no logging configuration, so an EXPRESS event added this way is never written to a
     * log file.
     */
    public long addEvent(final String exeArn, final HistoryEvent event) {
        return addEvent(exeArn, event, null);
    }

    /**
     * The JSON is built and logged before the lock and before the completion and limit checks, so
     * an event that is then rejected still appears in the console log.
     */
    public long addEvent(final String executionArn, final HistoryEvent event, final LoggingConfiguration loggingConfiguration) {
        String eventAsString = convertToString(event);

        // The log level is chosen by the suffix of the type name. For example, ExecutionFailed or
        // TaskTimedOut go to error, ExecutionAborted to warn, ExecutionSucceeded to success, and
        // anything else, such as ExecutionStarted, to info.
        if (event.getType().endsWith("Failed") || event.getType().endsWith("TimedOut")) {
            Log.error("%s : %s", executionArn, eventAsString);

        } else if (event.getType().endsWith("Aborted")) {
            Log.warn("%s : %s", executionArn, eventAsString);

        } else if (event.getType().endsWith("Succeeded")) {
            Log.success("%s : %s", executionArn, eventAsString);

        } else {
            Log.info("%s : %s", executionArn, eventAsString);
        }

        synchronized (exeArnToHistoryEvents) {
            // The first event for an ARN creates its list.
            exeArnToHistoryEvents.computeIfAbsent(executionArn, k -> new ArrayList<>());
            final List<HistoryEvent> events = exeArnToHistoryEvents.get(executionArn);
            // Only the last event is checked. Once a completion event is stored, any later append,
            // including another completion, throws ExecutionTerminatedException.
            if (!events.isEmpty() && isExecutionCompletedEvent(events.get(events.size() - 1))) {
                throw new ExecutionTerminatedException(String.format(
                    "Failed to append history event as the execution %s is already complete.",
                    executionArn));
            }
            // one slot is kept free for the completion event
            if (events.size() >= Limits.EXECUTION_HISTORY_LIMIT - 1
                && !isExecutionCompletedEvent(event)) {
                // With a limit of N, non-completion events can fill ids 1 to N-1. At size N-1 they
                // are refused, but a completion event still passes and gets id N.
                throw ExecutionException.runtimeError(
                    String.format("The execution reached the maximum number of history events (%s).",
                        Limits.EXECUTION_HISTORY_LIMIT));
            }

            // Ids follow the list size, e.g. the third event gets 3, so ids within one execution
            // are consecutive from 1 with no gaps.
            final long id = events.size() + 1;
            event.setId(id);
            // The timestamp is set here, replacing any value the caller put on the event.
            event.setTimestamp(new Date());
            exeArnToHistoryEvents.get(executionArn).add(event);

            // The file write happens while the map lock is held, so for one execution the lines in
            // the file follow id order even across threads.
            if (ArnUtils.getStateMachineTypeFromExecutionArn(executionArn) == StateMachineType.EXPRESS) {
                writeEventToLog(executionArn, eventAsString, event, loggingConfiguration);
            }

            return id;
        }
    }

    /**
     * Returns a copy of the list, so callers can iterate without the lock. Returns null when the
     * ARN has no history, including an EXPRESS execution whose history was already deleted.
     */
    public List<HistoryEvent> getEvents(final String exeArn) {
        synchronized (exeArnToHistoryEvents) {
            return exeArnToHistoryEvents.get(exeArn) == null ? null : new ArrayList<>(exeArnToHistoryEvents.get(exeArn));
        }
    }

    /**
     * The current id equals the number of stored events, because ids run consecutively from 1.
     */
    public long getCurrentEventId(final String exeArn) {
        return getEvents(exeArn).size();
    }

    public void deleteEvents(final String exeArn) {
        synchronized (exeArnToHistoryEvents) {
            exeArnToHistoryEvents.remove(exeArn);
        }
    }

    /**
     * Only these four execution-level types close a history; failures of a single state or task do
     * not.
     */
    private boolean isExecutionCompletedEvent(final HistoryEvent event) {
        final String eventType = event.getType();
        return HistoryEventType.ExecutionSucceeded.toString().equals(eventType)
            || HistoryEventType.ExecutionFailed.toString().equals(eventType)
            || HistoryEventType.ExecutionAborted.toString().equals(eventType)
            || HistoryEventType.ExecutionTimedOut.toString().equals(eventType);
    }

    /**
     * Appends the abort event with no previous id and no logging configuration.
     */
    public long addExecutionAbortedEvent(final String exeArn, final String error, final String cause) {
        return addEvent(exeArn, new HistoryEvent()
            .withType(HistoryEventType.ExecutionAborted)
            .withExecutionAbortedEventDetails(new ExecutionAbortedEventDetails()
                .withError(error)
                .withCause(cause)));
    }

    public long addExecutionCompletedEvent(final String exeArn, final StateMachineExecutor.StateResult stateResult, LoggingConfiguration loggingConfiguration) {
        // For EXPRESS, the history is removed right after the completion is stored. getEvents then
        // returns null, and a later addEvent for the same ARN would start a fresh list at id 1.
        final long eventId = addEvent(exeArn, getExecutionCompletedEvent(exeArn, stateResult, loggingConfiguration), loggingConfiguration);
        if (ArnUtils.getStateMachineTypeFromExecutionArn(exeArn) == StateMachineType.EXPRESS) {
            deleteEvents(exeArn);
        }
        return eventId;
    }

    public long addExecutionStartedEvent(final String exeArn, final String input, final String roleArn, LoggingConfiguration loggingConfiguration) {
        final ExecutionStartedEventDetails executionStartedEventDetails = new ExecutionStartedEventDetails()
            .withRoleArn(roleArn);

        // Input is kept for every STANDARD execution. For EXPRESS it is kept only when the logging
        // configuration includes execution data; otherwise the event carries just the role ARN.
        if (ArnUtils.getStateMachineTypeFromExecutionArn(exeArn) == StateMachineType.STANDARD
            || LoggingConfigurationUtils.isExecutionDataIncluded(loggingConfiguration)) {
            executionStartedEventDetails.setInput(input);
        }

        // The start event has no predecessor, so its previous id is 0. As the first event of a
        // history it gets id 1.
        return addEvent(
            exeArn,
            new HistoryEvent()
                .withType(HistoryEventType.ExecutionStarted)
                .withPreviousEventId(0L)
                .withExecutionStartedEventDetails(executionStartedEventDetails),
            loggingConfiguration
        );
    }

    public long addExecutionTimedoutEvent(final String exeArn, final LoggingConfiguration loggingConfiguration) {
        final HistoryEvent historyEvent = new HistoryEvent()
            .withType(HistoryEventType.ExecutionTimedOut)
            .withExecutionTimedOutEventDetails(new ExecutionTimedOutEventDetails()
                .withError("States.Timeout"));
        final long curEventId = addEvent(exeArn, historyEvent, loggingConfiguration);
        // The previous id is taken from the id just assigned, e.g. id 7 gives 6. Because it is set
        // after addEvent returns, the JSON already logged or written for this event does not
        // include it.
        historyEvent.setPreviousEventId(curEventId - 1L);
        return curEventId;
    }

    public long addStateEnteredEvent(final String exeArn, long prevEventId,
                                     final HistoryEventType stateTypeEntered, final String input, final String stateName, final LoggingConfiguration loggingConfiguration) {
        // A previous id of 1 is stored as 0, e.g. a state entered right after an event with id 1
        // points to 0; any other value passes through.
        prevEventId = prevEventId == 1 ? 0 : prevEventId;
        final StateEnteredEventDetails stateEnteredEventDetails = new StateEnteredEventDetails().withName(stateName);

        // Same inclusion rule as for execution input: STANDARD always keeps it, and EXPRESS keeps
        // it only when execution data is included.
        if (ArnUtils.getStateMachineTypeFromExecutionArn(exeArn) == StateMachineType.STANDARD
            || LoggingConfigurationUtils.isExecutionDataIncluded(loggingConfiguration)) {
            stateEnteredEventDetails.setInput(input);
        }
        return addEvent(exeArn, new HistoryEvent()
            .withType(stateTypeEntered)
            .withPreviousEventId(prevEventId)
            .withStateEnteredEventDetails(stateEnteredEventDetails), loggingConfiguration);
    }

    public long addStateExitedEvent(final String exeArn, final long prevEventId,
                                    final HistoryEventType stateTypeExited, final String output, final String stateName, final LoggingConfiguration loggingConfiguration) {
        final StateExitedEventDetails stateExitedEventDetails = new StateExitedEventDetails().withName(stateName);

        // Output follows the same rule: it is dropped for EXPRESS unless execution data is
        // included.
        if (ArnUtils.getStateMachineTypeFromExecutionArn(exeArn) == StateMachineType.STANDARD
            || LoggingConfigurationUtils.isExecutionDataIncluded(loggingConfiguration)) {
            stateExitedEventDetails.setOutput(output);
        }
        return addEvent(exeArn, new HistoryEvent()
            .withType(stateTypeExited)
            .withPreviousEventId(prevEventId)
            .withStateExitedEventDetails(stateExitedEventDetails)
            , loggingConfiguration);
    }

    /**
     * Turns the final status of a run into its completion event, chained to the last event id the
     * run recorded. Only SUCCEEDED carries output, under the same inclusion rule as input; the
     * other three carry the error and cause from the state result. Any other status, such as
     * RUNNING, throws, because the run ended without a final status.
     */
    private HistoryEvent getExecutionCompletedEvent(final String exeArn, final StateMachineExecutor.StateResult stateResult, final LoggingConfiguration loggingConfiguration) {
        final ExecutionStatus executionStatus = stateResult.getExecutionStatus();
        switch (executionStatus) {
            case SUCCEEDED:
                final ExecutionSucceededEventDetails executionSucceededEventDetails = new ExecutionSucceededEventDetails();
                if (ArnUtils.getStateMachineTypeFromExecutionArn(exeArn) == StateMachineType.STANDARD
                    || LoggingConfigurationUtils.isExecutionDataIncluded(loggingConfiguration)) {
                    executionSucceededEventDetails.setOutput(stateResult.getResult());
                }
                return new HistoryEvent()
                    .withType(HistoryEventType.ExecutionSucceeded)
                    .withPreviousEventId(stateResult.getLastEventId())
                    .withExecutionSucceededEventDetails(executionSucceededEventDetails);
            case FAILED:
                return new HistoryEvent()
                    .withType(HistoryEventType.ExecutionFailed)
                    .withPreviousEventId(stateResult.getLastEventId())
                    .withExecutionFailedEventDetails(new ExecutionFailedEventDetails()
                        .withCause(stateResult.getError().getCause())
                        .withError(stateResult.getError().getError()));
            case ABORTED:
                return new HistoryEvent()
                    .withType(HistoryEventType.ExecutionAborted)
                    .withPreviousEventId(stateResult.getLastEventId())
                    .withExecutionAbortedEventDetails(new ExecutionAbortedEventDetails()
                        .withCause(stateResult.getError().getCause())
                        .withError(stateResult.getError().getError()));
            case TIMED_OUT:
                return new HistoryEvent()
                        .withType(HistoryEventType.ExecutionTimedOut)
                        .withPreviousEventId(stateResult.getLastEventId())
                        .withExecutionTimedOutEventDetails(new ExecutionTimedOutEventDetails()
                                .withCause(stateResult.getError().getCause())
                                .withError(stateResult.getError().getError()));
            default:
                throw new RuntimeException("Execution status not updated at end of execution.");

        }
    }

    private String getLogGroupDirectoryPath(final String logGroupArn) {
        // Takes the seventh colon-separated part of the log group ARN and drops its first
        // character, e.g. a:b:c:d:e:f:/grp/name:* gives grp/name/, a path relative to the working
        // directory.
        final String logGroupName = logGroupArn.split(":")[6].split(":")[0];
        return logGroupName.substring(1) + "/";
    }

    /**
     * The file is named after the full execution ARN, inside the log group directory. The path
     * must resolve inside the working directory, or the write is refused. Parent directories are
     * created as needed, and an existing file is kept so new events append to it.
     */
    private File createLogFile(final String logDirectory, final String executionArn) {
        final File file = new File(logDirectory + executionArn + LOGFILE_SUFFIX);
        if (!isInsideWorkingDirectory(file)) {
            throw ExecutionException.runtimeError("Log file for execution history must be located inside the working directory.");
        }
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            throw ExecutionException.runtimeError("Log file for execution history fail to be created.");
        }
        return file;
    }

    private boolean isInsideWorkingDirectory(final File file) {
        try {
            // The canonical form of an empty path is the working directory. Comparing canonical
            // paths resolves .. segments and symbolic links, so a log group path such as ../x is
            // rejected. If either path cannot be resolved, the file counts as outside.
            final Path base = new File("").getCanonicalFile().toPath();
            return file.getCanonicalFile().toPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Falls back to the model's toString when Jackson fails, so a serialization failure does not
     * stop the append.
     */
    private String convertToString(final HistoryEvent event) {
        String eventAsString;
        try {
            eventAsString = mapper.writeValueAsString(event);
        } catch (JsonProcessingException e) {
            eventAsString = event.toString();
        }
        return eventAsString;
    }

    private void writeEventToLog(final String executionArn, final String eventAsString, final HistoryEvent event, final LoggingConfiguration loggingConfiguration) {
        // Without a logging configuration nothing is written; this is the case for every event
        // added through the two-argument addEvent.
        if (loggingConfiguration == null) {
            return;
        }

        // The event type string must name a HistoryEventType constant, because valueOf throws
        // otherwise. The configuration then decides whether this event is written.
        if (LoggingConfigurationUtils.isLoggableEvent(HistoryEventType.valueOf(event.getType()), loggingConfiguration)) {
            final List<LogDestination> logDestinations = loggingConfiguration.getDestinations();
            // Each destination gets its own file, so one event is written once for each configured
            // log group.
            for (final LogDestination logDestination : logDestinations) {
                final String logGroupArn = logDestination.getCloudWatchLogsLogGroup().getLogGroupArn();
                final String logDirectory = getLogGroupDirectoryPath(logGroupArn);
                final File file = createLogFile(logDirectory, executionArn);
                // The file is opened in append mode and closed after each line. Each line is the
                // local ISO timestamp, a dash and the event JSON.
                try (FileOutputStream outputStream = new FileOutputStream(file, true)) {
                    final String logTimeString = LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME);
                    final String logString = logTimeString + " - " + eventAsString + System.lineSeparator();
                    // getBytes encodes with the platform default charset.
                    outputStream.write(logString.getBytes());
                } catch (IOException e) {
                    // A write failure becomes a runtime execution error after the event has
                    // already been stored in memory.
                    throw ExecutionException.runtimeError("Could not add execution history to a log file.");
                }
            }
        }
    }
}
