/*
 * Runs a task state whose service call hands a task token to outside work and then waits for that
 * work to report back through the token. execute records the scheduled and started events, submits
 * the service call on the executor, registers a timeout timer and an optional heartbeat, and then
 * waits on this object's monitor. updateSuccess, updateFailure and onTimerExpired are called from
 * other threads: each sets status and its related fields under the monitor and notifies the
 * waiting thread, which maps the status to the state result. Registrations are keyed by the token
 * from generateToken and are removed in execute's finally block.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.TaskStateDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.TimerManager;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.ErrorCauses;
import com.amazonaws.stepfunctions.local.runtime.Token;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.Timer;
import com.amazonaws.stepfunctions.local.runtime.executors.TokenStatusUpdate;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvalidOutputServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationClientError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

/**
 * Asynchronous executor for task states running in AWS service callbacks.
 */
public class ServiceCallbackTaskStateExecutor extends ServiceTaskStateExecutor implements TokenStatusUpdate, Timer {

    /**
     * Starts at NOT_STARTED and moves to SUCCEEDED, FAILED or TIMED_OUT through the callbacks, or
     * to TIMED_OUT in execute's own timeout branch; every write happens under the monitor.
     */
    private TaskExecutorStatus status = TaskExecutorStatus.NOT_STARTED;
    /**
     * Raw output from updateSuccess; execute's local variable result shadows this field, so
     * execute reads it as this.result.
     */
    private String result;
    private String error;
    private String cause;
    private final TokenStatusUpdateRepo tokenStatusUpdateRepo;
    private final TimerManager heartbeatRepo;
    private final TokenManager tokenManager;
    /**
     * Future of the submitted service call; execute's finally block cancels it.
     */
    private Future<String> resultFuture;
    private String tokenString;

    /**
     * Create and initialize ServiceCallbackTaskStateExecutor object.
     *
     * @param config                Execution configuration.
     * @param executorService       ExecutorService object.
     * @param service               Service object.
     * @param executionHistoryRepo ExecutionHistoryRepo object.
     * @param tokenStatusUpdateRepo TokenStatusUpdateRepo object - used to receive task status updates.
     */
    @Inject
    public ServiceCallbackTaskStateExecutor(
            final Config config,
            final ExecutorService executorService,
            final Service service,
            final ExecutionHistoryRepo executionHistoryRepo,
            final TokenStatusUpdateRepo tokenStatusUpdateRepo,
            final TimerManager heartbeatRepo,
            final TokenManager tokenManager
    ) {
        super(
                config,
                executorService,
                service,
                executionHistoryRepo
        );
        this.tokenStatusUpdateRepo = tokenStatusUpdateRepo;
        this.heartbeatRepo = heartbeatRepo;

        this.tokenManager = tokenManager;

    }

    @Override
    public void init(ExecutionModel executionModel, StateDefinition stateDefinition, String stateName,
                     String input, long enteredEventId) {
        super.init(executionModel, stateDefinition, stateName, input, enteredEventId);
        taskState = (TaskStateDefinition) stateDefinition;
    }

    @Override
    public String generateToken() {
        // Repeated calls return the first token, so each executor mints and registers a token for
        // updates at most once.
        if (tokenString != null) {
            return tokenString;
        }
        Token token = tokenManager.generateToken(apiArn.toString());
        tokenString = token.getTokenString();
        tokenStatusUpdateRepo.registerUpdate(tokenString, this);
        tokenManager.addToken(token);
        return tokenString;
    }

    /**
     * Execute task state and return the result.
     *
     * @return StateResult
     */
    @Override
    public StateMachineExecutor.StateResult execute() {
        // The filtered input only resolves the timeout and heartbeat values; the parameters shape
        // the input sent to the service.
        String filteredInput = getFilteredInput();
        final String effectiveInput = getEffectiveInput(taskState.getParameters());
        final String serviceName = apiArn.getResourceType();
        final String apiName = apiArn.getResource();
        // Still null if a step before registerTimer throws; finally passes it to unregisterTimeout
        // either way.
        String timeoutId = null;
        // Set only by the timeout branch inside the monitor, which leaves the try block and
        // returns this value after cleanup.
        StateMachineExecutor.StateResult result = null;
        try {
            recordTaskScheduledEvent(effectiveInput);
            recordTaskStartedEvent();

            // The service call is submitted before the timer is registered.
            resultFuture = executorService.submit(
                    () -> service.callbackCall(serviceName, apiName, effectiveInput));
            long timeoutSeconds = getTimeoutSeconds(filteredInput);
            // The timer calls onTimerExpired, which ends the wait below.
            timeoutId = heartbeatRepo.registerTimer(this, timeoutSeconds);
            if (taskState.getHeartbeatSecondsValue(filteredInput) != null) {
                heartbeatRepo.registerHeartbeat(tokenString, this, taskState.getHeartbeatSecondsValue(filteredInput));
            }

            // The monitor is held while waiting for the submit result, so callbacks block until
            // wait releases it or the block ends; a report that came in before the lock was taken
            // is still seen through status.
            synchronized (this) {
                // Waiting longer than the task timeout raises TimeoutException and the state times
                // out; with timeoutSeconds 30 this waits at most 30 seconds.
                final String submitResult = resultFuture.get(timeoutSeconds, TimeUnit.SECONDS);
                // If a report came in before the submit result, the submitted event is skipped and
                // the stored outcome is used at once.
                boolean isTaskUpdated = (status == TaskExecutorStatus.SUCCEEDED ||
                        status == TaskExecutorStatus.FAILED);
                if (!isTaskUpdated) {
                    recordTaskSubmittedEvent(submitResult);
                    // wait releases the monitor. updateSuccess, updateFailure and onTimerExpired
                    // each set status and then call notify; a status set before this point ends
                    // the wait at once.
                    while (status == TaskExecutorStatus.NOT_STARTED) {
                        wait();
                    }
                }
                if (status == TaskExecutorStatus.SUCCEEDED) {
                    // this.result holds the output passed to updateSuccess.
                    String effectiveResult = getEffectiveResult(this.result, taskState.getResultSelector());
                    String effectiveOutput = getEffectiveOutput(effectiveResult);
                    return exitOnSuccess(effectiveOutput);
                } else if (status == TaskExecutorStatus.FAILED) {
                    // The error and cause are passed on as updateFailure received them.
                    return exitOnFailure(error, cause);
                } else {
                    // Timed out
                    status = TaskExecutorStatus.TIMED_OUT;
                    result = exitOnTimeOut();
                }
            }
        } catch (InterruptedException e) {
            throw new ExecutionTerminatedException(String.format(
                    "The execution of %s has been interrupted.", apiName));
        } catch (TimeoutException e) {
            return exitOnTimeOut();
        } catch (java.util.concurrent.ExecutionException e) {
            if (e.getCause() instanceof InvocationClientError) {
                InvocationClientError invocationClientError = (InvocationClientError) e.getCause();
                return exitOnSubmitError(invocationClientError.getError(), invocationClientError.getMessage());
            } else if (e.getCause() instanceof InvocationError) {
                return exitOnSubmitError("States.TaskFailed",
                        ErrorCauses.invocationError(serviceName));
            } else if (e.getCause() instanceof InvalidOutputServiceError) {
                return exitOnSubmitError("States.TaskFailed",
                        ErrorCauses.invalidTaskOutput(serviceName));
            } else {
                return exitOnSubmitError("States.Runtime", e.getCause().getMessage());
            }
        } catch (AwlParserException e) {
            throw com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException.stateExecutionRuntimeException(
                    stateName, enteredEventId, e.getMessage());
        } finally {
            // Cleanup runs on every exit path, removing the heartbeat, timeout and token update
            // registrations before cancelling the service call future.
            heartbeatRepo.unregisterHeartbeat(tokenString);
            heartbeatRepo.unregisterTimeout(timeoutId);
            tokenStatusUpdateRepo.unregisterUpdate(tokenString);
            cancelFuture(resultFuture);
        }

        return result;
    }

    @Override
    public void checkTimeout() {
        // Throws HttpError.taskTimedOut once status is TIMED_OUT, so a report after expiry is
        // rejected and cannot overwrite the status.
        if (status == TaskExecutorStatus.TIMED_OUT) {
            throw HttpError.taskTimedOut(taskState.getResource());
        }
    }

    @Override
    public void updateStarted(String workerName) {
        // there is no state change, so nothing to do
    }

    @Override
    public void onTimerExpired() {
        // Runs on the timer's thread and blocks while execute holds the monitor outside wait.
        synchronized (this) {
            status = TaskExecutorStatus.TIMED_OUT;
            notify();
        }
    }

    @Override
    public void updateSuccess(String output) {
        synchronized (this) {
            // A report after the timeout throws here and leaves result and status unchanged.
            checkTimeout();

            result = output;
            status = TaskExecutorStatus.SUCCEEDED;
            notify();
        }
    }

    @Override
    public void updateFailure(String error, String cause) {
        synchronized (this) {
            // A failure reported after expiry throws here before error, cause or status change.
            checkTimeout();

            this.error = error;
            this.cause = cause;
            status = TaskExecutorStatus.FAILED;
            notify();
        }
    }
}
