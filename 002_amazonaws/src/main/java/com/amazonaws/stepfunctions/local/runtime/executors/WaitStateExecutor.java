/*
 * Runs a Wait state. It reads the delay in seconds from the state definition against the effective
 * input, optionally scales it by the configured wait-time scale, and blocks the calling thread for
 * that long. It then records a WaitStateExited history event and returns a SUCCEEDED result that
 * names the next state. init must run before execute, because execute reads the
 * WaitStateDefinition cast there and the base-class fields that super.init sets. An interrupt
 * during the sleep ends the execution with ExecutionTerminatedException, and a delay that cannot
 * be parsed becomes a state runtime error.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.WaitStateDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.Log;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class WaitStateExecutor extends StateExecutor {
    private final ExecutionHistoryRepo executionHistoryRepo;
    private final Config config;

    /**
     * Set only by init; it stays null until init runs, so calling execute first would fail on the
     * first use of waitState.
     */
    private WaitStateDefinition waitState;

    @Inject
    public WaitStateExecutor(ExecutionHistoryRepo executionHistoryRepo,
                      Config config) {
        this.executionHistoryRepo = executionHistoryRepo;
        this.config = config;
    }

    @Override
    public void init(ExecutionModel executionModel, StateDefinition stateDefinition,
                     String stateName, String input, long enteredEventId) {
        super.init(executionModel, stateDefinition, stateName, input, enteredEventId);
        // The cast throws ClassCastException if the definition passed in is not a Wait state
        // definition.
        this.waitState = (WaitStateDefinition) stateDefinition;
    }

    @Override
    public StateMachineExecutor.StateResult execute() {
        final String effectiveInput = getEffectiveInput();
        // The input is checked before it is used to resolve the delay, so the state stops here on
        // a null value instead of waiting first.
        validateNotNullValue(effectiveInput);

        final Long timeDelaySeconds;
        try {
            timeDelaySeconds = waitState.getTimeDelay(effectiveInput);
        } catch (AwlParserException ape){
            // Parse failures are rethrown as a state runtime error tagged with this state's name
            // and entered event id, so they surface as a failure of this state.
            throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId, ape.getMessage());
        }

        // Delays are handled in milliseconds from here on; for example, 10 seconds becomes 10000
        // ms.
        long timeDelayMilliSeconds = TimeUnit.SECONDS.toMillis(timeDelaySeconds);

        // With no scale configured, the delay is used unchanged. Otherwise it is multiplied and
        // truncated; for example, 10000 ms with scale 0.5 gives 5000 ms, and with scale 0 it gives
        // 0 ms, which skips the sleep below.
        if(config.getWaitTimeScale() != null) {
            float originalTimeDelay = timeDelayMilliSeconds;
            float timeDelayScaled = originalTimeDelay * config.getWaitTimeScale();
            timeDelayMilliSeconds = (long) timeDelayScaled;

            // The scaled value is truncated back to whole seconds for the message, so 10000 ms at
            // scale 0.0001 (1 ms) is reported as 0 seconds.
            Log.warn("Wait time in [%s] has been changed from %d to %d seconds because of the configured scale %f",
                    stateName, timeDelaySeconds, TimeUnit.MILLISECONDS.toSeconds(timeDelayMilliSeconds), config.getWaitTimeScale());
        }

        // A zero or negative delay skips the sleep, and the state exits at once.
        if (timeDelayMilliSeconds > 0) {
            try {
                Thread.sleep(timeDelayMilliSeconds);
            } catch (InterruptedException e) {
                throw new ExecutionTerminatedException(String.format("The execution of %s state has been interrupted.", stateName));
            }
        }
        // A Wait state does no work, so its output is derived directly from the same effective
        // input.
        final String effectiveOutput = getEffectiveOutput(effectiveInput);
        // With no state machine model attached, the exit event is recorded with a null logging
        // configuration.
        final LoggingConfiguration loggingConfiguration = executionModel.getStateMachineModel() == null? null:
                executionModel.getStateMachineModel().getLoggingConfiguration();
        // The exit event is chained to the previous event id, and the new id is kept in
        // lastEventId and also returned in the result.
        lastEventId = executionHistoryRepo.addStateExitedEvent(
                getExecutionArn(), lastEventId, HistoryEventType.WaitStateExited,
                effectiveOutput, stateName, loggingConfiguration);

        return StateMachineExecutor.StateResult.builder()
                .executionStatus(ExecutionStatus.SUCCEEDED)
                .result(effectiveOutput)
                .nextState(waitState.getNextState())
                .lastEventId(lastEventId)
                .build();

    }

}
