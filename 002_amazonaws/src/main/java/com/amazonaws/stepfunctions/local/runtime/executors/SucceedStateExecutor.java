/*
 * Runs a Succeed state. It computes the effective input and output through the StateExecutor base
 * class and records a SucceedStateExited history event with that output. It then returns a
 * SUCCEEDED result with no next state, which makes the StateMachineExecutor loop return it as the
 * final result.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.SucceedStateDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;

import javax.inject.Inject;

public class SucceedStateExecutor extends StateExecutor {
    private final ExecutionHistoryRepo executionHistoryRepo;
    private SucceedStateDefinition succeedState;

    @Inject
    public SucceedStateExecutor(final ExecutionHistoryRepo executionHistoryRepo) {
        this.executionHistoryRepo = executionHistoryRepo;
    }

    @Override
    public void init(final ExecutionModel executionModel, final StateDefinition stateDefinition, final String stateName, final String input, final long enteredEventId) {
        super.init(executionModel, stateDefinition, stateName, input, enteredEventId);
        // The cast throws ClassCastException if a definition of any other type is passed, and init
        // must run before execute.
        this.succeedState = (SucceedStateDefinition) stateDefinition;
    }

    @Override
    public StateMachineExecutor.StateResult execute() {
        final String effectiveInput = getEffectiveInput();
        final String effectiveOutput = getEffectiveOutput(effectiveInput);
        LoggingConfiguration loggingConfiguration = this.executionModel.getStateMachineModel() == null ? null : this.executionModel.getStateMachineModel().getLoggingConfiguration();
        // The exit event chains from the entered event id given to init, and the id it returns
        // becomes the result's lastEventId.
        this.lastEventId = executionHistoryRepo.addStateExitedEvent(getExecutionArn(), this.lastEventId, HistoryEventType.SucceedStateExited, effectiveOutput, this.stateName, loggingConfiguration);
        return StateMachineExecutor.StateResult.builder()
                .executionStatus(ExecutionStatus.SUCCEEDED)
                .result(effectiveOutput)
                .lastEventId(this.lastEventId)
                .build();
    }
}
