/*
 * Runs a Lambda Task state: init stores the state and builds functionArn from its resource and the
 * configured account and region, and execute invokes the function on the shared ExecutorService
 * and waits up to the state's timeout. Every outcome goes into the execution history, and addEvent
 * threads lastEventId so each event links to the one before it. On success, ResultSelector and
 * output processing are applied and TaskStateExited is recorded; on failure, a FAILED StateResult
 * with error and cause is returned. init must run before execute, which reads the fields that init
 * sets.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.lambda.AWSLambda;
import com.amazonaws.services.lambda.model.InvokeRequest;
import com.amazonaws.services.lambda.model.InvokeResult;
import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.LambdaFunctionFailedEventDetails;
import com.amazonaws.services.stepfunctions.model.LambdaFunctionScheduledEventDetails;
import com.amazonaws.services.stepfunctions.model.LambdaFunctionSucceededEventDetails;
import com.amazonaws.services.stepfunctions.model.LambdaFunctionTimedOutEventDetails;
import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.TaskStateDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.ErrorCauses;
import com.amazonaws.stepfunctions.local.runtime.Errors;
import com.amazonaws.stepfunctions.local.runtime.Limits;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor.StateError;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor.StateResult;
import com.amazonaws.stepfunctions.local.util.Arn.ArnUtils;
import com.amazonaws.stepfunctions.local.util.ResponseUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

/**
 * Runs a Task state whose resource is a Lambda function ARN: invokes the function on a worker
 * thread and records LambdaFunctionScheduled, LambdaFunctionStarted and one outcome event.
 */
public class LambdaTaskStateExecutor extends StateExecutor {
    private final AWSLambda lambda;
    private final ExecutionHistoryRepo executionHistoryRepo;
    private final ObjectMapper mapper;
    private final ExecutorService executorService;
    private final Config config;

    /**
     * Set by init for the state being run, and read by execute and the exit methods.
     */
    private TaskStateDefinition taskState;
    private String functionArn;

    @Inject
    public LambdaTaskStateExecutor(AWSLambda lambda, ExecutionHistoryRepo executionHistoryRepo, ObjectMapper mapper,
                                   ExecutorService executorService, Config config) {
        this.lambda = lambda;
        this.executionHistoryRepo = executionHistoryRepo;
        this.mapper = mapper;
        this.executorService = executorService;
        this.config = config;
    }

    @Override
    public void init(ExecutionModel executionModel, StateDefinition stateDefinition, String stateName, String input, long enteredEventId) {
        super.init(executionModel, stateDefinition, stateName, input, enteredEventId);
        this.taskState = (TaskStateDefinition) stateDefinition;
        this.functionArn = ArnUtils.injectRegionAndAccountId(taskState.getResource(), config.getAccount(), config.getRegion());
    }

    @Override
    public StateResult execute() {
        // Computed outside the try, so none of the catch blocks below handle its failures.
        final String effectiveInput = getEffectiveInput(taskState.getParameters());
        Future<InvokeResult> future = null;
        try {
            // May be null; the scheduled event then records no timeout, and the wait falls back to
            // Limits.MAX_TASK_EXECUTION_TIME.
            final Long timeout = taskState.getTimeoutSecondsValue(getFilteredInput());
            addEvent(new HistoryEvent().withType(HistoryEventType.LambdaFunctionScheduled)
                    .withLambdaFunctionScheduledEventDetails(new LambdaFunctionScheduledEventDetails()
                            .withResource(functionArn).withInput(effectiveInput).withTimeoutInSeconds(timeout)));
            final InvokeRequest request = new InvokeRequest()
                    .withFunctionName(ArnUtils.parseFunctionName(functionArn))
                    .withPayload(effectiveInput);
            // The invoke runs on a worker so that future.get can bound the wait;
            // LambdaFunctionStarted is recorded right after submission, not when the call begins.
            future = executorService.submit(() -> lambda.invoke(request));
            addEvent(new HistoryEvent().withType(HistoryEventType.LambdaFunctionStarted));

            // Example: TimeoutSeconds 30 blocks this thread for at most 30 seconds, after which
            // the TimeoutException branch records LambdaFunctionTimedOut.
            final InvokeResult result = future.get(timeout == null ? Limits.MAX_TASK_EXECUTION_TIME : timeout, TimeUnit.SECONDS);
            // The payload buffer can be read only once.
            final String payload = ResponseUtils.getLambdaPayload(result);
            // The function ran and reported an error: the payload's errorType becomes the error
            // and the payload the cause, except that Errors.LAMBDA_UNKNOWN gets
            // ErrorCauses.LAMBDA_UNKNOWN as its cause.
            if (result.getFunctionError() != null) {
                final String error = errorType(payload);
                return exitOnFailure(error, Errors.LAMBDA_UNKNOWN.equals(error) ? ErrorCauses.LAMBDA_UNKNOWN : payload);
            }
            // Reached only without a function error; a payload rejected here fails the state with
            // Errors.STATES_DATA_LIMIT_EXCEEDED and this state's name.
            if (ResponseUtils.invalidPayload(payload)) {
                return exitOnFailure(Errors.STATES_DATA_LIMIT_EXCEEDED,
                        String.format(ErrorCauses.STATES_DATA_LIMIT_EXCEEDED_ERROR_MESSAGE_FORMAT, stateName));
            }
            return exitOnSuccess(payload);
        } catch (AwlParserException e) {
            // Parser failures escape as a runtime exception tied to the entered event, and no
            // LambdaFunctionFailed event is added.
            throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId, e.getMessage());
        } catch (InterruptedException e) {
            // Interruption throws ExecutionTerminatedException instead of returning a failed
            // result; finally still cancels the pending invoke.
            throw new ExecutionTerminatedException(String.format("The execution of %s has been interrupted.", functionArn));
        } catch (TimeoutException e) {
            addEvent(new HistoryEvent().withType(HistoryEventType.LambdaFunctionTimedOut)
                    .withLambdaFunctionTimedOutEventDetails(new LambdaFunctionTimedOutEventDetails().withError(Errors.STATES_TIMEOUT)));
            // Uses failed and not exitOnFailure, so the TimedOut event is the only one added and
            // the cause is null.
            return failed(Errors.STATES_TIMEOUT, null);
        } catch (java.util.concurrent.ExecutionException e) {
            // A call that did not reach the function: the client's exception names the error.
            final Throwable cause = e.getCause();
            // Example: a client exception of class ResourceNotFoundException gives
            // "Lambda.ResourceNotFoundException"; any other cause gives Errors.STATES_TASK_FAILED,
            // and both keep the cause's message.
            final String error = cause instanceof AmazonClientException
                    ? "Lambda." + cause.getClass().getSimpleName() : Errors.STATES_TASK_FAILED;
            return exitOnFailure(error, cause.getMessage());
        } finally {
            // Cancels, with interruption, an invoke still running after a timeout or interrupt;
            // future is null when an exception came before submission.
            if (future != null && !future.isDone()) {
                future.cancel(true);
            }
        }
    }

    /** The payload's errorType, or Lambda.Unknown when it has none or is not JSON. */
    private String errorType(String payload) {
        try {
            // A null payload, text that is not JSON, or a missing or null errorType all give
            // Errors.LAMBDA_UNKNOWN; {"errorType":"ValueError"} gives ValueError, and a non-text
            // errorType gives its asText form.
            final JsonNode node = payload == null ? null : mapper.readTree(payload);
            if (node != null && node.hasNonNull("errorType")) {
                return node.get("errorType").asText();
            }
        } catch (Exception e) {
            // not JSON
        }
        return Errors.LAMBDA_UNKNOWN;
    }

    private StateResult exitOnSuccess(String payload) {
        // The state machine's logging configuration, or null when there is no state machine model,
        // goes along with both events written here.
        final LoggingConfiguration loggingConfiguration = executionModel.getStateMachineModel() == null ? null
                : executionModel.getStateMachineModel().getLoggingConfiguration();
        // Written directly rather than through addEvent because this overload also takes the
        // logging configuration.
        lastEventId = executionHistoryRepo.addEvent(getExecutionArn(), new HistoryEvent()
                .withType(HistoryEventType.LambdaFunctionSucceeded).withPreviousEventId(lastEventId)
                .withLambdaFunctionSucceededEventDetails(new LambdaFunctionSucceededEventDetails().withOutput(payload)),
                loggingConfiguration);
        // ResultSelector applies to the raw payload first and getEffectiveOutput then works on
        // that result; swapping the two steps would change the output.
        final String effectiveResult = getEffectiveResult(payload, taskState.getResultSelector());
        final String output = getEffectiveOutput(effectiveResult);
        // Only the success path records TaskStateExited; the failure paths return without an
        // exited event.
        lastEventId = executionHistoryRepo.addStateExitedEvent(getExecutionArn(), lastEventId,
                HistoryEventType.TaskStateExited, output, stateName, loggingConfiguration);
        return StateResult.builder()
                .executionStatus(ExecutionStatus.SUCCEEDED)
                .nextState(taskState.getNextState())
                .lastEventId(lastEventId)
                .result(output)
                .build();
    }

    private StateResult exitOnFailure(String error, String cause) {
        // addEvent updates lastEventId before failed reads it, so the result points at the
        // LambdaFunctionFailed event.
        addEvent(new HistoryEvent().withType(HistoryEventType.LambdaFunctionFailed)
                .withLambdaFunctionFailedEventDetails(new LambdaFunctionFailedEventDetails().withError(error).withCause(cause)));
        return failed(error, cause);
    }

    private StateResult failed(String error, String cause) {
        // Carries no next state and no result, only the error, the cause and the last event id.
        return StateResult.builder()
                .executionStatus(ExecutionStatus.FAILED)
                .error(StateError.builder().error(error).cause(cause).build())
                .lastEventId(lastEventId)
                .build();
    }

    private void addEvent(HistoryEvent event) {
        // Links each event to the previous id and stores the new one, so events are appended in
        // the order of the calls.
        lastEventId = executionHistoryRepo.addEvent(getExecutionArn(), event.withPreviousEventId(lastEventId));
    }
}
