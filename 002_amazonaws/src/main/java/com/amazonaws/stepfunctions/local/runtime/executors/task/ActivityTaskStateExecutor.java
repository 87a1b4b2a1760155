/*
 * Runs an activity Task state by handing its input to an external worker and blocking until that
 * worker reports back. execute issues a token for the activity, registers this executor for status
 * updates under that token and for heartbeat and timeout timers, writes ActivityScheduled, and
 * then waits on its own monitor. The worker callbacks and onTimerExpired run on other threads:
 * they set status and the result fields under the same monitor and wake the waiting thread. Each
 * stage writes a history event and advances lastEventId, and the finally block removes every
 * registration whatever the outcome.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.services.stepfunctions.model.ActivityFailedEventDetails;
import com.amazonaws.services.stepfunctions.model.ActivityScheduledEventDetails;
import com.amazonaws.services.stepfunctions.model.ActivityStartedEventDetails;
import com.amazonaws.services.stepfunctions.model.ActivitySucceededEventDetails;
import com.amazonaws.services.stepfunctions.model.ActivityTimedOutEventDetails;
import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.model.ActivityModel;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.TaskStateDefinition;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.TimerManager;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.Limits;
import com.amazonaws.stepfunctions.local.runtime.Token;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.Timer;
import com.amazonaws.stepfunctions.local.runtime.executors.TokenStatusUpdate;
import com.amazonaws.stepfunctions.local.util.Arn.ArnUtils;

import javax.inject.Inject;

public class ActivityTaskStateExecutor extends StateExecutor implements TokenStatusUpdate, Timer {
    private final ExecutionHistoryRepo executionHistoryRepo;
    private final ActivityRepo activityRepo;
    private final Config config;
    private final TokenStatusUpdateRepo statusUpdateTokenRepo;
    private final TimerManager heartbeatRepo;
    private final TokenManager tokenManager;

    private TaskStateDefinition taskState;
    private String activityArn;
    /**
     * Moves from NOT_STARTED to STARTED, then to SUCCEEDED, FAILED or TIMED_OUT. It is written
     * under this object's monitor by the callbacks and read by execute while it waits.
     */
    private TaskExecutorStatus status = TaskExecutorStatus.NOT_STARTED;
    /**
     * workerName, result, error and cause are filled in by the worker callbacks before they
     * notify, and execute reads them after waking.
     */
    private String workerName;
    private String result;
    private String error;
    private String cause;

    @Inject
    public ActivityTaskStateExecutor(ExecutionHistoryRepo executionHistoryRepo,
                              ActivityRepo activityRepo,
                              Config config,
                              TokenStatusUpdateRepo tokenStatusUpdateRepo,
                              TimerManager heartbeatRepo,
                              TokenManager tokenManager) {
        this.executionHistoryRepo = executionHistoryRepo;
        this.activityRepo = activityRepo;
        this.config = config;
        this.statusUpdateTokenRepo = tokenStatusUpdateRepo;
        this.heartbeatRepo = heartbeatRepo;
        this.tokenManager = tokenManager;
    }

    @Override
    public void init(ExecutionModel executionModel, StateDefinition stateDefinition,
                     String stateName, String input, long enteredEventId) {
        super.init(executionModel, stateDefinition, stateName, input, enteredEventId);
        this.taskState = (TaskStateDefinition) stateDefinition;

        // The activity ARN is resolved once, with the configured account and region, and is used
        // for the lookup, for the token and in every error message.
        this.activityArn = ArnUtils.injectRegionAndAccountId(taskState.getResource(), config.getAccount(), config.getRegion());
    }

    @Override
    public StateMachineExecutor.StateResult execute() {
        final ActivityModel activityModel = activityRepo.getActivity(activityArn);
        if (activityModel == null) {
            // A missing activity fails the state before any token or history event is created.
            throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId, String.format("The activity %s does not exist.", activityArn));
        }
        // Heartbeat and timeout values are read from the filtered input, while the token and the
        // scheduled event carry the input after Parameters are applied.
        final String filteredInput = getFilteredInput();
        final String effectiveInput = getEffectiveInput(taskState.getParameters());
        // The token carries the effective input, and its string is the key for the status-update
        // and heartbeat registrations that follow.
        final Token token = tokenManager.generateToken(activityArn, effectiveInput);
        // Register status updates.
        this.statusUpdateTokenRepo.registerUpdate(token.getTokenString(), this);
        // The listener is registered before the token is added, so a worker that picks up the
        // token can already reach this executor.
        this.tokenManager.addToken(token);
        String timeoutId = null;
        try {
            // A heartbeat timer is registered only when the definition yields a heartbeat value;
            // this executor is passed as the timer that expires.
            if (taskState.getHeartbeatSecondsValue(filteredInput) != null) {
                this.heartbeatRepo.registerHeartbeat(token.getTokenString(), this, taskState.getHeartbeatSecondsValue(filteredInput));
            }
            // Schedule the activity.
            recordActivityScheduledEvent(effectiveInput);

            // Wait for worker to start
            synchronized (this) {
                // The loop guards against spurious wakeups; it ends when updateStarted sets
                // STARTED or onTimerExpired sets TIMED_OUT.
                while (status == TaskExecutorStatus.NOT_STARTED) {
                    this.wait();
                }
                // A heartbeat that expired before any worker started ends the task here.
                if (status == TaskExecutorStatus.TIMED_OUT) {
                    return exitOnTimeout();
                }
            }
            // Started called. Activity timeout clock started.
            recordActivityStartedEvent();

            // An absent TimeoutSeconds falls back to Limits.MAX_TASK_EXECUTION_TIME; a value of
            // 300, for example, arms a 300-second timer.
            long timeoutSeconds = taskState.getTimeoutSecondsValue(filteredInput) == null ? Limits.MAX_TASK_EXECUTION_TIME : taskState.getTimeoutSecondsValue(filteredInput);
            // register the timer.
            timeoutId = this.heartbeatRepo.registerTimer(this, timeoutSeconds);

            // Waiting for completion
            synchronized (this) {
                // The worker may have reported success or failure between the two synchronized
                // blocks, and in that case no waiting is needed.
                final boolean isTaskUpdated = status == TaskExecutorStatus.SUCCEEDED || status == TaskExecutorStatus.FAILED;
                if (!isTaskUpdated) {
                    // Waits while the task is only started, so a timer that already fired ends it
                    // at once. Any status other than SUCCEEDED or FAILED is handled as a timeout.
                    while (status == TaskExecutorStatus.STARTED) {
                        this.wait();
                    }
                }
                if (status == TaskExecutorStatus.SUCCEEDED) {
                    // The raw worker output is recorded before ResultSelector and the output
                    // processing transform it.
                    recordActivitySucceededEvent(result);
                    final String effectiveResult = getEffectiveResult(result, taskState.getResultSelector());
                    final String effectiveOutput = getEffectiveOutput(effectiveResult);
                    return exitOnSuccess(effectiveOutput);
                } else if (status == TaskExecutorStatus.FAILED) {
                    // The error and cause are passed through exactly as the worker reported them.
                    return exitOnFailure(error, cause);
                } else {
                    // Sets the status explicitly so that any later worker report is refused by
                    // checkTimeout.
                    status = TaskExecutorStatus.TIMED_OUT;
                    return exitOnTimeout();
                }
            }
        } catch (InterruptedException e) {
            // An interrupt while waiting ends the whole execution, not just this state.
            throw new ExecutionTerminatedException(String.format("The execution of %s has been interrupted.", activityArn));
        } catch (AwlParserException ape) {
            throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId, ape.getMessage());
        } finally {
            // Cleanup runs on every path, including the early timeout return and thrown
            // exceptions, so no callback or timer keeps pointing at this finished executor.
            this.statusUpdateTokenRepo.unregisterUpdate(token.getTokenString());
            this.heartbeatRepo.unregisterHeartbeat(token.getTokenString());
            this.heartbeatRepo.unregisterTimeout(timeoutId);
        }
    }

    @Override
    public void checkTimeout() {
        if (status == TaskExecutorStatus.TIMED_OUT) {
            throw HttpError.taskTimedOut(activityArn);
        }
    }

    @Override
    public void updateStarted(String workerName) {
        // Called by the worker's start. Setting STARTED wakes the first wait loop in execute,
        // which then records ActivityStarted with this worker name.
        synchronized (this) {
            this.workerName = workerName;
            status = TaskExecutorStatus.STARTED;
            this.notify();
        }
    }

    @Override
    public void onTimerExpired() {
        // Called when a registered timer fires; TIMED_OUT ends whichever wait loop execute is in.
        synchronized (this) {
            status = TaskExecutorStatus.TIMED_OUT;
            this.notify();
        }
    }

    @Override
    public void updateSuccess(String output) {
        // The activity is looked up again because it may have been removed while the task was
        // running, and the worker then gets an HTTP error instead of a result.
        final ActivityModel activityModel = activityRepo.getActivity(activityArn);
        if (activityModel == null) {
            throw HttpError.activityDoesNotExist(activityArn);
        }
        synchronized (this) {
            // Checked under the same lock that onTimerExpired takes, so a timeout and a success
            // cannot both be accepted.
            checkTimeout();
            this.result = output;
            this.status = TaskExecutorStatus.SUCCEEDED;
            this.notify();
        }
    }

    @Override
    public void updateFailure(String error, String cause) {
        final ActivityModel activityModel = activityRepo.getActivity(activityArn);
        if (activityModel == null) {
            throw HttpError.activityDoesNotExist(activityArn);
        }
        synchronized (this) {
            // Same timeout check as for success, so a worker failure reported after expiry is
            // refused.
            checkTimeout();
            this.error = error;
            this.cause = cause;
            this.status = TaskExecutorStatus.FAILED;
            this.notify();
        }
    }

    /**
     * The scheduled event records the timeout and heartbeat values as read from the definition,
     * and either may be null when it is not set. A parse error here propagates to execute's
     * handler.
     */
    private void recordActivityScheduledEvent(String input) throws AwlParserException {
        lastEventId = executionHistoryRepo.addEvent(getExecutionArn(),
                new HistoryEvent()
                        .withType(HistoryEventType.ActivityScheduled)
                        .withPreviousEventId(lastEventId)
                        .withActivityScheduledEventDetails(new ActivityScheduledEventDetails()
                                .withTimeoutInSeconds(taskState.getTimeoutSecondsValue(getFilteredInput()))
                                .withHeartbeatInSeconds(taskState.getHeartbeatSecondsValue(getFilteredInput()))
                                .withInput(input)
                                .withResource(activityArn)));
    }

    /**
     * Records the name of the worker that called updateStarted; it is called only after the first
     * wait loop has ended.
     */
    private void recordActivityStartedEvent() {
        lastEventId = executionHistoryRepo.addEvent(getExecutionArn(),
                new HistoryEvent()
                        .withType(HistoryEventType.ActivityStarted)
                        .withPreviousEventId(lastEventId)
                        .withActivityStartedEventDetails(new ActivityStartedEventDetails()
                                .withWorkerName(workerName)));
    }

    private void recordActivitySucceededEvent(String output) {
        lastEventId = executionHistoryRepo.addEvent(getExecutionArn(),
                new HistoryEvent()
                        .withType(HistoryEventType.ActivitySucceeded)
                        .withPreviousEventId(lastEventId)
                        .withActivitySucceededEventDetails(new ActivitySucceededEventDetails()
                                .withOutput(output)));
    }

    /**
     * Records ActivityTimedOut and returns a FAILED result with error States.Timeout and no cause
     * or next state.
     */
    private StateMachineExecutor.StateResult exitOnTimeout() {
        lastEventId = executionHistoryRepo.addEvent(getExecutionArn(),
                new HistoryEvent()
                        .withType(HistoryEventType.ActivityTimedOut)
                        .withPreviousEventId(lastEventId)
                        .withActivityTimedOutEventDetails(new ActivityTimedOutEventDetails()
                                .withError("States.Timeout")
                                .withCause(null)));
        return StateMachineExecutor.StateResult.builder()
                .executionStatus(ExecutionStatus.FAILED)
                .error(StateMachineExecutor.StateError.builder().error("States.Timeout").cause(null).build())
                .lastEventId(lastEventId)
                .build();
    }

    /**
     * Records ActivityFailed and returns a FAILED result that carries the same error and cause,
     * without a next state.
     */
    private StateMachineExecutor.StateResult exitOnFailure(String error, String cause) {
        lastEventId = executionHistoryRepo.addEvent(getExecutionArn(),
                new HistoryEvent()
                        .withType(HistoryEventType.ActivityFailed)
                        .withPreviousEventId(lastEventId)
                        .withActivityFailedEventDetails(new ActivityFailedEventDetails()
                                .withError(error)
                                .withCause(cause)));
        return StateMachineExecutor.StateResult.builder()
                .executionStatus(ExecutionStatus.FAILED)
                .error(StateMachineExecutor.StateError.builder().error(error).cause(cause).build())
                .lastEventId(lastEventId)
                .build();
    }

    private StateMachineExecutor.StateResult exitOnSuccess(String output) {
        // With no state machine model attached, the exit event is recorded with a null logging
        // configuration.
        final LoggingConfiguration loggingConfiguration = executionModel.getStateMachineModel() == null? null:
                executionModel.getStateMachineModel().getLoggingConfiguration();

        // Success ends with a TaskStateExited event, whose new id is chained through lastEventId
        // into the result.
        lastEventId = executionHistoryRepo.addStateExitedEvent(getExecutionArn(), lastEventId,
                HistoryEventType.TaskStateExited, output, stateName, loggingConfiguration);
        return StateMachineExecutor.StateResult.builder()
                .executionStatus(ExecutionStatus.SUCCEEDED)
                .result(output)
                .nextState(taskState.getNextState())
                .lastEventId(lastEventId)
                .build();
    }
}
