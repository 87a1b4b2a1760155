/*
 * Runs a task state whose service call starts remote work and then checks on it by polling, using
 * the executor service from ServiceTaskStateExecutor. execute records the scheduled and started
 * events and then calls callAsyncAPI. callAsyncAPI registers a timeout timer and an optional
 * heartbeat, submits the start call, records the submitted event and polls until the work stops
 * running. onTimerExpired, updateSuccess and updateFailure run on other threads: they set status
 * under this object's monitor and cancel the poll in flight, and the executing thread then turns
 * that status into the state result. The heartbeat registration and the token update
 * unregistration are keyed by tokenString, which only generateToken sets.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.states.connectors.ServiceError;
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
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.Timer;
import com.amazonaws.stepfunctions.local.runtime.executors.TokenStatusUpdate;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvalidOutputServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationClientError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationError;

import java.util.Date;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

/**
 * Asynchronous executor for task states running AWS service async calls.
 */
public class ServiceAsyncTaskStateExecutor extends ServiceTaskStateExecutor implements  TokenStatusUpdate, Timer {

    /**
     * Written by the timer and token-update callbacks under this object's monitor. The executing
     * thread reads it after an interrupt or a cancelled poll to decide the outcome.
     */
    private TaskExecutorStatus status = TaskExecutorStatus.NOT_STARTED;
    /**
     * Output passed to updateSuccess; read only when the executing thread sees status SUCCEEDED
     * after a cancelled or interrupted wait.
     */
    private String result;
    /**
     * Error name and cause from updateFailure, used only when status is FAILED.
     */
    private String error;
    private String cause;
    private final TokenStatusUpdateRepo tokenStatusUpdateRepo;
    /**
     * Holds both the whole-task timeout timer and the heartbeat for this executor; callAsyncAPI
     * removes both in its finally block.
     */
    private final TimerManager heartbeatRepo;
    private final TokenManager tokenManager;
    /**
     * The latest poll, replaced each round; the callbacks cancel it so that the blocking get in
     * the loop ends with CancellationException.
     */
    private Future<AsyncAPIResult> resultFuture;
    /**
     * Set by generateToken and null until it runs.
     */
    private String tokenString;

    /**
     * Create and initialize ServiceAsyncTaskStateExecutor object.
     *
     * @param config  Execution configuration.
     * @param executorService ExecutorService object.
     * @param service Service object.
     */
    @Inject
    public ServiceAsyncTaskStateExecutor(
            final Config config, final ExecutorService executorService,
            final Service service, final ExecutionHistoryRepo executionHistoryRepo,
            final TokenStatusUpdateRepo tokenStatusUpdateRepo, final TimerManager heartbeatRepo,
            final TokenManager tokenManager
    ) {
        super(config, executorService, service, executionHistoryRepo);
        this.tokenStatusUpdateRepo = tokenStatusUpdateRepo;
        this.heartbeatRepo = heartbeatRepo;
        this.tokenManager = tokenManager;
    }

    @Override
    public void init(ExecutionModel executionModel, StateDefinition stateDefinition, String stateName,
            String input, long enteredEventId) {
        super.init(executionModel, stateDefinition, stateName, input, enteredEventId);
        // The cast throws ClassCastException when the definition is not a task state; every later
        // step reads taskState.
        taskState = (TaskStateDefinition) stateDefinition;
    }

    @Override
    public String generateToken() {
        // Each call mints a fresh token for the resource ARN and replaces tokenString.
        Token token = tokenManager.generateToken(apiArn.toString());
        tokenString = token.getTokenString();
        // This executor is registered to receive status updates for the token before the token is
        // handed to the manager.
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
        // Parameters are applied to the state input before anything is recorded; an
        // AwlParserException from recording or from callAsyncAPI becomes a state execution runtime
        // exception carrying the state name and entered event id.
        final String effectiveInput = getEffectiveInput(taskState.getParameters());
        try {
            recordTaskScheduledEvent(effectiveInput);
            recordTaskStartedEvent();
            // The ARN's resource type names the service and its resource names the API used by the
            // start call.
            final String serviceName = apiArn.getResourceType();
            final String apiName = apiArn.getResource();
            return callAsyncAPI(serviceName, apiName, effectiveInput);
        } catch (AwlParserException e) {
            throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId, e.getMessage());
        }
    }

    /**
     * Call AWS async API with the effective input.
     *
     * @param serviceName the service name.
     * @param apiName the API name.
     * @param effectiveInput the effective input.
     * @return StateResult
     */
    private StateMachineExecutor.StateResult callAsyncAPI(final String serviceName, final String apiName,
                                       final String effectiveInput) throws AwlParserException {
        Future<AsyncAPIContext> submitFuture = null;
        String filteredInput = getFilteredInput();
        long startTime = new Date().getTime();
        long timeoutSeconds = getTimeoutSeconds(filteredInput);
        // Example: with timeoutSeconds 60 and a start at t ms, timeOutTime is t + 60000 and
        // timeToLive is 60000 minus the milliseconds between the two clock reads; it is computed
        // once and caps every poll sleep.
        long timeOutTime = startTime + TimeUnit.SECONDS.toMillis(timeoutSeconds);
        long timeToLive = timeOutTime - new Date().getTime();
        // The timer calls onTimerExpired; its id is kept so finally can unregister it.
        final String timeoutId = heartbeatRepo.registerTimer(this, timeoutSeconds);
        // A heartbeat is registered only when the state resolves a heartbeat value from the
        // filtered input.
        if (taskState.getHeartbeatSecondsValue(filteredInput) != null) {
            heartbeatRepo.registerHeartbeat(tokenString, this, taskState.getHeartbeatSecondsValue(filteredInput));
        }
        try {
            // Waiting longer than DEFAULT_API_TIMEOUT milliseconds for the start call raises
            // TimeoutException, which ends the state as timed out.
            submitFuture = executorService.submit(() -> service.asyncCall(serviceName, apiName, effectiveInput));
            AsyncAPIContext context = submitFuture.get(DEFAULT_API_TIMEOUT, TimeUnit.MILLISECONDS);

            // The context returned by the start call is serialized for the submitted event and
            // reused by every poll.
            String submitResult = service.serializeResultToJson(serviceName, context);
            recordTaskSubmittedEvent(submitResult);

            AsyncAPIResult pollResult = null;
            // Loops while no poll has answered yet or the last answer says the work is still
            // running.
            while (pollResult == null || pollResult.isRunning()) {
                // Example: if timeToLive is 2000 and the poll interval is larger, each round
                // sleeps 2000 ms; otherwise it sleeps the poll interval.
                long timeToSleep = Math.min(timeToLive, POLL_INTERVAL_MILLISECONDS);
                Thread.sleep(timeToSleep);
                // The poll is submitted under the monitor and awaited outside it, so a callback can
                // cancel it in flight. An outcome a callback set before this round ends the loop as
                // a cancelled poll does.
                synchronized (this) {
                    if (status != TaskExecutorStatus.NOT_STARTED) {
                        throw new CancellationException();
                    }
                    resultFuture = executorService.submit(() -> service.poll(context));
                }
                // The wait happens outside the monitor, so a callback can take the lock and cancel
                // this future.
                pollResult = resultFuture.get(DEFAULT_API_TIMEOUT, TimeUnit.MILLISECONDS);
            }
            // Leaving the loop with an answer that is neither succeeded nor failed is reported as
            // a timeout.
            if (pollResult.isSucceeded()) {
                // The result selector is applied to the service output before getEffectiveOutput
                // shapes the state output.
                String effectiveResult = getEffectiveResult(pollResult.getSuccessOutput(), taskState.getResultSelector());
                String effectiveOutput = getEffectiveOutput(effectiveResult);
                return exitOnSuccess(effectiveOutput);
            } else if (pollResult.isFailed()) {
                return exitOnError("States.TaskFailed", pollResult.getFailureReason());
            } else {
                return exitOnTimeOut();
            }
        } catch (InterruptedException | CancellationException e) {
            if (status == TaskExecutorStatus.SUCCEEDED) {
                String effectiveOutput = getEffectiveOutput(result);
                return exitOnSuccess(effectiveOutput);
            } else if (status == TaskExecutorStatus.FAILED) {
                return exitOnError(error, cause);
            } else if (status == TaskExecutorStatus.TIMED_OUT) {
                return exitOnTimeOut();
            } else {
                throw new ExecutionTerminatedException(String.format(
                        "The execution of %s has been interrupted.", apiName));
            }
        } catch (TimeoutException e) {
            return exitOnTimeOut();
        } catch (java.util.concurrent.ExecutionException e) {
            if (e.getCause() instanceof InvocationClientError) {
                InvocationClientError invocationClientError = (InvocationClientError) e.getCause();
                return exitOnError(submitFuture, invocationClientError.getError(), invocationClientError.getMessage());
            } else if (e.getCause() instanceof InvocationError) {
                return exitOnError(submitFuture, "States.TaskFailed",
                        ErrorCauses.invocationError(serviceName));
            } else if (e.getCause() instanceof InvalidOutputServiceError) {
                return exitOnError(submitFuture, "States.TaskFailed",
                        ErrorCauses.invalidTaskOutput(serviceName));
            } else {
                throw ExecutionException.runtimeError(e.getCause().getMessage());
            }
        } catch (ServiceError e) {
            // A ServiceError escaping the try block is rethrown as a runtime error with its
            // message.
            throw ExecutionException.runtimeError(e.getMessage());
        } finally {
            // Cleanup runs on every exit path, removing the heartbeat, timeout and update
            // registrations and cancelling both futures; submitFuture is still null if submission
            // never happened.
            heartbeatRepo.unregisterHeartbeat(tokenString);
            heartbeatRepo.unregisterTimeout(timeoutId);
            tokenStatusUpdateRepo.unregisterUpdate(tokenString);
            cancelFuture(submitFuture);
            cancelFuture(resultFuture);

        }
    }

    @Override
    public void checkTimeout() {
        // Once status is TIMED_OUT, a later success or failure report throws
        // HttpError.taskTimedOut for the task resource.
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
        // Runs on the timer's thread; cancelling the poll makes the executing thread return a
        // timeout, and when no poll is in flight the status check before the next poll ends the
        // loop instead.
        synchronized (this) {
            status = TaskExecutorStatus.TIMED_OUT;
            cancelFuture(resultFuture);
        }
    }

    @Override
    public void updateSuccess(String output) {
        synchronized (this) {
            // Checked first, so a report that comes after expiry throws and leaves status at
            // TIMED_OUT.
            checkTimeout();

            result = output;
            status = TaskExecutorStatus.SUCCEEDED;
            cancelFuture(resultFuture);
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
            cancelFuture(resultFuture);
        }
    }
}
