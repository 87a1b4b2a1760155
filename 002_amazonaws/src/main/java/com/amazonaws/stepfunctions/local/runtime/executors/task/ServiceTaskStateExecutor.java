/*
 * Runs a Task state that calls a service API synchronously. init() stores the task definition, and
 * apiArn must be set before execute(), because its resource type picks the service and its
 * resource picks the API. execute() applies Parameters to the input, writes TaskScheduled and then
 * TaskStarted history events, and calls the service on the executor with the state's timeout. The
 * outcome is turned into history events and a StateResult by one of the exit methods. Every
 * recording step stores the id returned by executionHistoryRepo as lastEventId, and the next event
 * uses it as its previous event id.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;
import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.services.stepfunctions.model.TaskFailedEventDetails;
import com.amazonaws.services.stepfunctions.model.TaskScheduledEventDetails;
import com.amazonaws.services.stepfunctions.model.TaskStartedEventDetails;
import com.amazonaws.services.stepfunctions.model.TaskSubmitFailedEventDetails;
import com.amazonaws.services.stepfunctions.model.TaskSubmittedEventDetails;
import com.amazonaws.services.stepfunctions.model.TaskSucceededEventDetails;
import com.amazonaws.services.stepfunctions.model.TaskTimedOutEventDetails;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.TaskStateDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.ErrorCauses;
import com.amazonaws.stepfunctions.local.runtime.Limits;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor.StateError;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor.StateResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvalidOutputServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationClientError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationError;
import com.amazonaws.stepfunctions.local.util.Arn.ArnUtils;
import com.amazonaws.stepfunctions.local.util.LoggingConfigurationUtils;
import com.amazonaws.swf.auth.arn.ARN;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

import lombok.Getter;
import lombok.Setter;

public class ServiceTaskStateExecutor extends StateExecutor {

    /**
     * Two minutes expressed in milliseconds, that is 120000.
     */
    protected static long DEFAULT_API_TIMEOUT = TimeUnit.MINUTES.toMillis(2);
    /**
     * Five seconds expressed in milliseconds, that is 5000.
     */
    protected static long POLL_INTERVAL_MILLISECONDS = TimeUnit.SECONDS.toMillis(5);

    protected final Config config;
    protected final ExecutorService executorService;
    protected final Service service;
    protected final ExecutionHistoryRepo executionHistoryRepo;
    /**
     * Null until init() runs, so execute() and the exit methods need init() first.
     */
    @Getter protected TaskStateDefinition taskState;
    /**
     * Read by the event recorders and execute(), so it must be set before execute() or those calls
     * throw a NullPointerException.
     */
    @Setter protected ARN apiArn;

    @Inject
    public ServiceTaskStateExecutor(Config config,
                             ExecutorService executorService,
                             Service service,
                             ExecutionHistoryRepo executionHistoryRepo
    ) {
        this.config = config;
        this.executorService = executorService;
        this.service = service;
        this.executionHistoryRepo = executionHistoryRepo;
    }

    @Override
    public void init(ExecutionModel executionModel, StateDefinition stateDefinition, String stateName, String input, long enteredEventId) {
        super.init(executionModel, stateDefinition, stateName, input, enteredEventId);
        // The cast throws ClassCastException if this executor is given a state definition that is
        // not a TaskStateDefinition.
        this.taskState = (TaskStateDefinition) stateDefinition;
    }

    @Override
    public StateResult execute() {
        // Parameters from the task definition are applied to the state input here, and the result
        // is both recorded and sent to the service.
        String effectiveInput = getEffectiveInput(taskState.getParameters());

        try {
            // Scheduled is recorded before Started so that the Started event's previous event id
            // points at the Scheduled event.
            this.recordTaskScheduledEvent(effectiveInput);
            this.recordTaskStartedEvent();

            String serviceName = this.apiArn.getResourceType();
            String apiName = this.apiArn.getResource();

            return callSyncAPI(serviceName, apiName, effectiveInput);
        }
        catch (AwlParserException e) { throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId, e.getMessage()); }
    }

    private StateResult callSyncAPI(String serviceName, String apiName, String effectiveInput) throws AwlParserException {
        // First, submit the service call to run it in a different thread
        Future<String> resultFuture = executorService.submit(() -> {
            return service.call(serviceName, apiName, effectiveInput);
        });

        try
        {
            // The timeout is evaluated against the filtered input, so it can depend on the input
            // rather than being a fixed number.
            long timeout = getTimeoutSeconds(getFilteredInput());
            // Blocks until the service returns, the timeout passes (TimeoutException), or the
            // thread is interrupted.
            String result = resultFuture.get(timeout, TimeUnit.SECONDS);
            // ResultSelector is applied to the raw service result first, and output processing
            // then runs on what it returns.
            String effectiveResult = getEffectiveResult(result, this.taskState.getResultSelector());
            String effectiveOutput = getEffectiveOutput(effectiveResult);

            return exitOnSuccess(effectiveOutput);

        } catch (InterruptedException e) {
            // An interrupt ends the execution by throwing rather than by returning a failed
            // StateResult.
            throw new ExecutionTerminatedException(String.format("The execution of %s has been interrupted.", apiName));
        } catch (TimeoutException e) {
            return exitOnTimeOut();
        } catch (java.util.concurrent.ExecutionException e) {
            if (e.getCause() instanceof InvocationClientError) {
                InvocationClientError invocationClientError = (InvocationClientError) e.getCause();
                return exitOnSubmitError(invocationClientError.getError(), invocationClientError.getMessage());
            } else if (e.getCause() instanceof InvocationError) {
                return exitOnSubmitError("States.TaskFailed", ErrorCauses.invocationError(serviceName));
            } else if (e.getCause() instanceof InvalidOutputServiceError) {
                return exitOnSubmitError("States.TaskFailed", ErrorCauses.invalidTaskOutput(serviceName));
            } else {
                return exitOnSubmitError("States.Runtime", e.getCause().getMessage());
            }
        } finally {
            // After a timeout the call may still be running, so it is cancelled with an interrupt.
            // After a completed get() this does nothing.
            cancelFuture(resultFuture);
        }
    }

    protected void cancelFuture(Future<?> future) {
        // A null future, or one that has already finished, is left untouched.
        if (future != null && ! future.isDone()) {
            future.cancel(true);
        }
    }

    /**
     * Uses the state's timeout resolved from the input when it is present, and otherwise falls
     * back to Limits.DEFAULT_TIMEOUT_TIME_SECONDS. The value is resolved twice, once for the check
     * and once for the return.
     */
    protected long getTimeoutSeconds(String input) throws AwlParserException {
        if (this.taskState.getTimeoutSecondsValue(input) != null) {
            return this.taskState.getTimeoutSecondsValue(input);
        }
        // Fall back to a very large default timeout for the Task
        return Limits.DEFAULT_TIMEOUT_TIME_SECONDS;
    }

    /**
     * The input argument is the effective input and is recorded as the event's parameters.
     * Heartbeat and timeout are resolved from the filtered input and may be null.
     */
    protected void recordTaskScheduledEvent(String input) throws AwlParserException {

        lastEventId = executionHistoryRepo.addEvent(
            executionModel.getExecutionArn(),
            new HistoryEvent()
                .withType(HistoryEventType.TaskScheduled)
                .withPreviousEventId(lastEventId)
                .withTaskScheduledEventDetails(new TaskScheduledEventDetails()
                    .withRegion(apiArn.getRegion())
                    .withResourceType(apiArn.getResourceType())
                    .withResource(apiArn.getResource())
                    .withParameters(input)
                    .withHeartbeatInSeconds(this.taskState.getHeartbeatSecondsValue(getFilteredInput()))
                    .withTimeoutInSeconds(this.taskState.getTimeoutSecondsValue(getFilteredInput()))
                )
        );
    }

    protected void recordTaskStartedEvent() {

        // Carries only the resource and resource type taken from apiArn, with no input or output.
        lastEventId = executionHistoryRepo.addEvent(
            executionModel.getExecutionArn(),
            new HistoryEvent()
                .withPreviousEventId(lastEventId)
                .withType(HistoryEventType.TaskStarted)
                .withTaskStartedEventDetails(new TaskStartedEventDetails()
                    .withResource(apiArn.getResource())
                    .withResourceType(apiArn.getResourceType()))
        );
    }

    /**
     * Unlike exitOnSuccess, this records the output every time, carries no resource fields, and
     * does not write a state exited event.
     */
    protected void recordTaskSucceededEvent(String output) {

        lastEventId = executionHistoryRepo.addEvent(
            getExecutionArn(),
            new HistoryEvent()
                .withType(HistoryEventType.TaskSucceeded)
                .withPreviousEventId(lastEventId)
                .withTaskSucceededEventDetails(new TaskSucceededEventDetails().withOutput(output))
        );
    }

    /**
     * Records the submission result as the event output, together with the resource and resource
     * type taken from apiArn.
     */
    protected void recordTaskSubmittedEvent(String submissionResult) {

        lastEventId = executionHistoryRepo.addEvent(
            executionModel.getExecutionArn(),
            new HistoryEvent()
                .withPreviousEventId(lastEventId)
                .withType(HistoryEventType.TaskSubmitted)
                .withTaskSubmittedEventDetails(new TaskSubmittedEventDetails()
                    .withResourceType(apiArn.getResourceType())
                    .withResource(apiArn.getResource())
                    .withOutput(submissionResult))
        );
    }

    protected StateResult exitOnSuccess(String output) {

        // With no state machine model the logging configuration is null, and that null is also
        // passed on to the repository calls below.
        LoggingConfiguration loggingConfiguration = (executionModel.getStateMachineModel() == null) ? null : executionModel.getStateMachineModel().getLoggingConfiguration();

        TaskSucceededEventDetails taskSucceededEventDetails = new TaskSucceededEventDetails()
            .withResource(apiArn.getResource())
            .withResourceType(apiArn.getResourceType());

        // Output is stored in the event for STANDARD state machines, or when logging is set to
        // include execution data. Otherwise the event carries only the resource fields.
        if (ArnUtils.getStateMachineTypeFromExecutionArn(executionModel.getExecutionArn()) == StateMachineType.STANDARD || LoggingConfigurationUtils.isExecutionDataIncluded(loggingConfiguration)) {
            taskSucceededEventDetails.setOutput(output);
        }

        lastEventId = executionHistoryRepo.addEvent(
            executionModel.getExecutionArn(),
            new HistoryEvent()
                .withType(HistoryEventType.TaskSucceeded)
                .withPreviousEventId(lastEventId)
                .withTaskSucceededEventDetails(taskSucceededEventDetails),
            loggingConfiguration
        );

        // The state exited event is chained after TaskSucceeded and always receives the output,
        // along with the logging configuration.
        lastEventId = executionHistoryRepo.addStateExitedEvent(getExecutionArn(), lastEventId, HistoryEventType.TaskStateExited, output, stateName, loggingConfiguration);

        // Only the success path sets nextState. The failure results leave it unset.
        return StateResult.builder()
            .executionStatus(ExecutionStatus.SUCCEEDED)
            .nextState(this.taskState.getNextState())
            .lastEventId(lastEventId)
            .result(output)
            .build();
    }

    protected StateResult exitOnTimeOut() {
        lastEventId = executionHistoryRepo.addEvent(
            executionModel.getExecutionArn(),
            new HistoryEvent()
                .withType(HistoryEventType.TaskTimedOut)
                .withPreviousEventId(lastEventId)
                .withTaskTimedOutEventDetails(new TaskTimedOutEventDetails()
                    .withResource(apiArn.getResource())
                    .withResourceType(apiArn.getResourceType())
                    .withError("States.Timeout")
                )
        );

        // A timeout fails with States.Timeout and a null cause, and the history event carries no
        // cause either.
        return StateResult.builder()
            .executionStatus(ExecutionStatus.FAILED)
            .error(StateError.builder()
                .error("States.Timeout")
                .cause(null)
                .build())
            .lastEventId(lastEventId)
            .build();
    }

    /**
     * A future that has finished means the call was made, so the failure is a TaskFailed event. A
     * null future, or one still pending, is recorded as TaskSubmitFailed.
     */
    protected StateResult exitOnError(Future<?> submitResult, String error, String cause) {
        if (submitResult != null && submitResult.isDone()) {
            return exitOnError(error, cause);
        } else {
            return exitOnSubmitError(error, cause);
        }
    }

    protected StateResult exitOnError(String error, String cause) {

        // TaskFailed here includes the resource fields from apiArn, unlike exitOnFailure.
        lastEventId = executionHistoryRepo.addEvent(
            executionModel.getExecutionArn(),
            new HistoryEvent()
                .withType(HistoryEventType.TaskFailed)
                .withPreviousEventId(lastEventId)
                .withTaskFailedEventDetails(new TaskFailedEventDetails()
                    .withResource(apiArn.getResource())
                    .withResourceType(apiArn.getResourceType())
                    .withError(error)
                    .withCause(cause)
                )
        );

        return StateResult.builder()
            .executionStatus(ExecutionStatus.FAILED)
            .error(StateError.builder()
                .error(error)
                .cause(cause)
                .build())
            .lastEventId(lastEventId)
            .build();
    }

    protected StateResult exitOnSubmitError(String error, String cause) {
        // Uses the same shape as exitOnError, but records a TaskSubmitFailed event instead.
        lastEventId = executionHistoryRepo.addEvent(
            executionModel.getExecutionArn(),
            new HistoryEvent()
                .withType(HistoryEventType.TaskSubmitFailed)
                .withPreviousEventId(lastEventId)
                .withTaskSubmitFailedEventDetails(new TaskSubmitFailedEventDetails()
                    .withResource(apiArn.getResource())
                    .withResourceType(apiArn.getResourceType())
                    .withError(error)
                    .withCause(cause)
                )
        );

        return StateResult.builder()
            .executionStatus(ExecutionStatus.FAILED)
            .error(StateError.builder()
                .error(error)
                .cause(cause)
                .build())
            .lastEventId(lastEventId)
            .build();
    }

    protected StateResult exitOnFailure(String error, String cause) {
        // Records TaskFailed with only the error and cause, so apiArn is not read here.
        lastEventId = executionHistoryRepo.addEvent(
            getExecutionArn(),
            new HistoryEvent()
                .withType(HistoryEventType.TaskFailed)
                .withPreviousEventId(lastEventId)
                .withTaskFailedEventDetails(new TaskFailedEventDetails()
                    .withError(error)
                    .withCause(cause)
                )
        );

        return StateResult.builder()
            .executionStatus(ExecutionStatus.FAILED)
            .error(StateError.builder()
                .error(error)
                .cause(cause)
                .build())
            .lastEventId(lastEventId)
            .build();
    }

}
