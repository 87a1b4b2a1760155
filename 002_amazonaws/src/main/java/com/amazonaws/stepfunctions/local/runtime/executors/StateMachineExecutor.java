/*
 * Runs a state machine execution one state at a time. init stores the execution, the map from
 * state names to definitions and the starting input; execute then loops. Each pass records a
 * state-entered event, builds the state's own StateExecutor from its definition and runs it. For
 * an error-handled state, an error is matched first against the retry policies, which sleep and
 * rerun the same state, and then against the catch policies, which record an exit event and move
 * on to the catcher's Next state. Each result passes its output, next state name and last history
 * event id to the next pass. The loop returns on an unhandled error or on a result with no next
 * state.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;
import com.amazonaws.services.stepfunctions.model.StateMachineStatus;
import com.amazonaws.services.stepfunctions.model.StopExecutionRequest;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.StateMachineModel;
import com.amazonaws.stepfunctions.local.model.definition.CatchPolicy;
import com.amazonaws.stepfunctions.local.model.definition.ExponentialRetryPolicy;
import com.amazonaws.stepfunctions.local.model.definition.states.ErrorHandledStateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.operation.StopExecution;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.runtime.DataFilter;
import com.amazonaws.stepfunctions.local.runtime.Log;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import lombok.Builder;
import lombok.Value;
import lombok.experimental.Wither;

/**
 * One instance serves one execution at a time: init must run before execute, and the execution's
 * progress is kept in the mutable fields below.
 */
public class StateMachineExecutor implements Executor {
    private final SfnLocalComponent sfnLocalComponent;
    private final ObjectMapper mapper;
    private final ExecutionHistoryRepo executionHistoryRepo;
    private final StateMachineRepo stateMachineRepo;
    private final StopExecution stopExecution;

    /**
     * Set by init; execute reads its state machine model and changes its map of retry counts.
     */
    private ExecutionModel executionModel;
    private String startState;
    /**
     * Maps state names to definitions; startState and each StateResult next state are looked up
     * here, and a name missing from the map yields null.
     */
    private Map<String, StateDefinition> states;
    /**
     * Id of the most recent history event written; each new event chains from it, and it is
     * replaced by the id that each write or state result returns.
     */
    private long lastEventId;
    /**
     * Both values are held per thread, so execute must run on the same thread that called init, or
     * get() returns null.
     */
    private ThreadLocal<String> input = new ThreadLocal<>();
    private ThreadLocal<String> curState = new ThreadLocal<>();

    @Inject
    public StateMachineExecutor(final SfnLocalComponent sfnLocalComponent,
                                final ObjectMapper mapper,
                                final ExecutionHistoryRepo executionHistoryRepo,
                                final StateMachineRepo stateMachineRepo,
                                final StopExecution stopExecution) {
        this.sfnLocalComponent = sfnLocalComponent;
        this.mapper = mapper;
        this.executionHistoryRepo = executionHistoryRepo;
        this.stateMachineRepo = stateMachineRepo;
        this.stopExecution = stopExecution;
    }

    /**
     * Must be called before execute; prevEventId is the history event that the first state-entered
     * event chains from.
     */
    public void init(final ExecutionModel executionModel,
                     final String input,
                     final String startState,
                     final Map<String, StateDefinition> states,
                     final long prevEventId) {
        this.executionModel = executionModel;
        this.startState = startState;
        this.states = states;
        this.lastEventId = prevEventId;
        this.input.set(input);
        this.curState.set(startState);
    }

    @Override
    public StateResult execute() {
        // Null when the execution has no state machine model; it is passed unchanged to every
        // history write below.
        final LoggingConfiguration loggingConfiguration = executionModel.getStateMachineModel() == null ? null : executionModel.getStateMachineModel().getLoggingConfiguration();

        StateDefinition curStateDefinition = this.states.get(this.startState);
        // Stays true across retries, so rerunning the same state records no second entered event;
        // it is reset only when moving to a new state.
        boolean stateEntered = false;
        while (true) {
            StateResult stateResult;
            try {
                if (!stateEntered) {
                    this.lastEventId = executionHistoryRepo.addStateEnteredEvent(executionModel.getExecutionArn(), this.lastEventId,
                            curStateDefinition.getStateEnteredEventType(), this.input.get(), this.curState.get(), loggingConfiguration);
                    stateEntered = true;
                }

                // On every pass, retries included, a fresh executor is built from the current
                // definition and initialised with the latest event id, all while holding this
                // object's monitor.
                synchronized (this) {
                    StateExecutor stateExecutor = curStateDefinition.getExecutor(sfnLocalComponent);
                    stateExecutor.init(executionModel, curStateDefinition, this.curState.get(), this.input.get(), this.lastEventId);
                    stateResult = stateExecutor.execute();
                }

                // Only an ErrorHandledStateDefinition gets retry and catch handling; errors from
                // other states fall through to the return below.
                if (stateResult.getError() != null && curStateDefinition instanceof ErrorHandledStateDefinition) {
                    // Retry is tried before catch: when a matching policy still yields a delay,
                    // canRetry has already slept, so the loop reruns the same state from the
                    // failed attempt's last event.
                    if (canRetry(stateResult.getError(),
                            ((ErrorHandledStateDefinition) curStateDefinition).getRetryPolicyList())) {
                        this.lastEventId = stateResult.getLastEventId();
                        continue;
                    }
                    // A catcher's exit event also chains from the failed attempt's last event.
                    this.lastEventId = stateResult.getLastEventId();
                    final StateResult stateResultCaught = tryHandleCatch(stateResult.getError(),
                            ((ErrorHandledStateDefinition) curStateDefinition).getCatchPolicyList(), this.input.get(), this.curState.get());
                    // A null from tryHandleCatch keeps the error result, which ends the execution
                    // below; a caught result has no error and names the catcher's Next state.
                    if (stateResultCaught != null) {
                        stateResult = stateResultCaught;
                    }
                }

            } catch (ExecutionException e) {
                // An ExecutionException skips retry and catch handling entirely and becomes a
                // FAILED result with the exception's code and state cause, chained from the last
                // recorded event.
                stateResult = StateResult.builder()
                        .error(StateError.builder().error(e.getCode()).cause(e.getStateCause()).build())
                        .executionStatus(ExecutionStatus.FAILED)
                        .lastEventId(this.lastEventId)
                        .build();
            } catch (InterruptedException e) {
                // An interrupt, for example during a retry sleep, aborts the whole execution with
                // an exception that names the current state.
                throw new ExecutionTerminatedException(String.format("%s has been interrupted.", this.curState.get()));
            }

            // There are three outcomes: an error ends the run, a next state continues the loop,
            // and anything else, such as a Succeed state's result, is returned as the final
            // result.
            if (stateResult.getError() != null) {
                return stateResult;
            } else if (stateResult.getNextState() != null){
                curStateDefinition = this.states.get(stateResult.getNextState());
                this.lastEventId = stateResult.getLastEventId();
                // Retry counts are cleared on every transition, so each visit to a state starts
                // its retry policies at zero attempts.
                this.executionModel.getNumOfRetries().clear();
                this.curState.set(stateResult.getNextState());
                // The finished state's result becomes the next state's input.
                this.input.set(stateResult.getResult());

                // Runs after each transition, before the next state's entered event is recorded.
                checkDeletedStateMachine();

                stateEntered = false;
            } else {
                return stateResult;
            }
        }
    }

    /**
     * Picks the first policy in list order that handles the error, raises its attempt count in the
     * execution's retry map and asks it for a delay. Example: a first failure stores count 1; if
     * getNextRetryDelaySeconds(1) returns 2, the thread sleeps 2000 ms and returns true. A
     * negative delay returns false and leaves the raised count in place, and a null list or no
     * matching policy also returns false.
     */
    private boolean canRetry(final StateError stateError,
                             final List<ExponentialRetryPolicy> retryPolicyList) throws InterruptedException {
        if (retryPolicyList == null) {
            return false;
        }
        final ExponentialRetryPolicy retryPolicy = retryPolicyList.stream()
                .filter(policy -> policy.shouldHandleError(stateError))
                .findFirst()
                .orElse(null);

        if (retryPolicy != null) {
            Integer currentNumberOfRetries =
                    this.executionModel.getNumOfRetries().getOrDefault(retryPolicy, 0);
            currentNumberOfRetries += 1;
            this.executionModel.getNumOfRetries().put(retryPolicy, currentNumberOfRetries);

            int retrySeconds = retryPolicy.getNextRetryDelaySeconds(currentNumberOfRetries);
            if (retrySeconds >= 0) {
                // Sleep for next retry.
                Thread.sleep(retrySeconds * 1000);
                // Retry for next delay.
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the list is null or no catcher matches; otherwise the first matching
     * catcher in list order turns the error into a SUCCEEDED result whose next state is that
     * catcher's Next.
     */
    private StateResult tryHandleCatch(final StateError stateError,
                                       final List<CatchPolicy> catchPolicyList,
                                       final String input,
                                       final String stateName) {
        if (catchPolicyList == null) {
            return null;
        }
        final CatchPolicy catchPolicy = catchPolicyList.stream()
                .filter(policy -> policy.shouldHandleError(stateError))
                .findFirst()
                .orElse(null);

        if (catchPolicy != null) {
            // The error is written as JSON under the keys Error and Cause, taken from the
            // StateError property annotations.
            final String errorOutput;
            try {
                // A missing cause is serialized as an empty string.
                if (stateError.getCause() == null) {
                    errorOutput = mapper.writeValueAsString(stateError.withCause(""));
                } else {
                    errorOutput = mapper.writeValueAsString(stateError);
                }
            } catch (JsonProcessingException e) {
                Log.error("Caught JsonProcessingException in getInjectedErrorOutput", e);
                // A serialization failure is logged and raised as an IllegalStateException, which
                // the ExecutionException handler in execute does not catch.
                throw new IllegalStateException();
            }

            // The state's original input, not a failed output, goes to
            // DataFilter.getInjectedOutput along with the catcher's result path and the error
            // JSON; the returned value is both the recorded exit output and the next state's
            // input.
            final String injectedOutput = DataFilter.getInjectedOutput(input, catchPolicy.getResultPath(), errorOutput);
            final StateResult.StateResultBuilder stateResultBuilder = StateResult.builder()
                    .executionStatus(ExecutionStatus.SUCCEEDED)
                    .result(injectedOutput)
                    .nextState(catchPolicy.getNext());
            final LoggingConfiguration loggingConfiguration = executionModel.getStateMachineModel() == null ? null : executionModel.getStateMachineModel().getLoggingConfiguration();
            // Records the exit as a TaskStateExited event whatever the state's type, and moves
            // lastEventId to that event so execute continues from it.
            this.lastEventId = executionHistoryRepo.addStateExitedEvent(executionModel.getExecutionArn(), this.lastEventId, HistoryEventType.TaskStateExited, injectedOutput, stateName, loggingConfiguration);
            return stateResultBuilder.lastEventId(this.lastEventId)
                    .build();
        }
        return null;
    }

    /**
     * Called after every transition: a missing model or a DELETING status sends StopExecution a
     * stop request with error States.Runtime.
     */
    private void checkDeletedStateMachine() {
        final StateMachineModel stateMachineModel = this.executionModel.getStateMachineModel();
        if (stateMachineModel == null || stateMachineModel.getStatus().equals(StateMachineStatus.DELETING)) {
            final StopExecutionRequest stopExecutionRequest = new StopExecutionRequest();
            stopExecutionRequest.setExecutionArn(this.executionModel.getExecutionArn());
            stopExecutionRequest.setError("States.Runtime");
            stopExecutionRequest.setCause("The state machine has been deleted.");
            stopExecution.handle(stopExecutionRequest);
        }
    }

    /**
     * Immutable error pair serialized under the JSON keys Error and Cause; withCause returns a
     * changed copy, which is used when the cause is null.
     */
    @Value
    @Builder
    @Wither
    public static class StateError {
        @JsonProperty("Error")
        String error;
        @JsonProperty("Cause")
        String cause;
    }

    /**
     * Outcome of one state: an error ends execution, a nextState continues it, and having neither
     * marks a final result; lastEventId is the last history event the state wrote.
     */
    @Builder
    @Value
    @Wither
    public static class StateResult {
        ExecutionStatus executionStatus;
        String result;
        StateError error;
        String nextState;
        long lastEventId;
    }
}
