/*
 * Runs a Pass state. The input goes through InputPath and Parameters, and is replaced by the
 * state's fixed Result when one is defined. That value is merged into the output through
 * ResultPath and OutputPath, a PassStateExited history event is recorded, and a SUCCEEDED result
 * naming the next state is returned. init must run before execute, because execute reads passState
 * and the base-class input and event id that init sets.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.PassStateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class PassStateExecutor extends StateExecutor {
    private final ExecutionHistoryRepo executionHistoryRepo;
    private final ObjectMapper mapper;

    /**
     * Stays null until init runs; init casts the definition, so a definition of any other kind
     * throws ClassCastException there.
     */
    private PassStateDefinition passState;

    @Inject
    public PassStateExecutor(final ExecutionHistoryRepo executionHistoryRepo,
                             final ObjectMapper mapper) {
        this.executionHistoryRepo = executionHistoryRepo;
        this.mapper = mapper;
    }

    @Override
    public void init(final ExecutionModel executionModel, final StateDefinition stateDefinition,
                     final String stateName, final String input, final long enteredEventId) {
        super.init(executionModel, stateDefinition, stateName, input, enteredEventId);
        this.passState = (PassStateDefinition) stateDefinition;
    }

    @Override
    public StateMachineExecutor.StateResult execute() {
        // 1. Determine Effective Input
        final String effectiveInput = getEffectiveInput(passState.getParameters());

        // Get Effective Result
        String result = getResult(effectiveInput);

        // 2. Determine Effective Output
        final String effectiveOutput = getEffectiveOutput(result);

        // 3. Record PassStateExited Event
        LoggingConfiguration loggingConfiguration = null;
        // The state machine model may be absent, in which case the exit event is recorded with a
        // null logging configuration.
        if (executionModel.getStateMachineModel() != null) {
            loggingConfiguration = executionModel.getStateMachineModel().getLoggingConfiguration();
        }
        // The repository returns the id of the new event. It is stored and also put in the result,
        // so the next state's events chain from this one.
        this.lastEventId = this.executionHistoryRepo.addStateExitedEvent(
                this.getExecutionArn(),
                this.lastEventId,
                HistoryEventType.PassStateExited,
                effectiveOutput,
                this.stateName,
                loggingConfiguration
        );

        // 4. Return the result
        return StateMachineExecutor.StateResult.builder()
                .executionStatus(ExecutionStatus.SUCCEEDED)
                .result(effectiveOutput)
                .nextState(passState.getNextState())
                .lastEventId(this.lastEventId)
                .build();
    }

    /**
     * With no Result, this returns the effective input unchanged. Otherwise it serializes Result
     * to JSON and ignores the input, so a Result of {"x":1} yields the string {"x":1} whatever the
     * input was.
     */
    private String getResult(final String effectiveInput) {
        String result;
        if (passState.getResult() == null) {
            result = effectiveInput;
        } else {
            try {
                result = this.mapper.writeValueAsString(passState.getResult());
            } catch (JsonProcessingException e) {
                // Serialization failures surface as a runtime-error ExecutionException carrying
                // the Jackson message.
                throw ExecutionException.runtimeError(e.getMessage());
            }
        }
        return result;
    }
}
