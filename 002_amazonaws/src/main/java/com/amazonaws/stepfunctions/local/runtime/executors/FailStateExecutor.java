/*
 * Runs a Fail state by returning a FAILED result whose error and cause come straight from the
 * state definition; init must be called first to store that definition.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.FailStateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;

import javax.inject.Inject;

public class FailStateExecutor extends StateExecutor {

    /**
     * Set by init from the given definition; execute throws NullPointerException if called before
     * init.
     */
    private FailStateDefinition failState;

    @Inject
    public FailStateExecutor() {
    }

    @Override
    public void init(ExecutionModel executionModel, StateDefinition stateDefinition, String stateName, String originalStateInput, long enteredEventId) {
        super.init(executionModel, stateDefinition, stateName, originalStateInput, enteredEventId);
        this.failState = (FailStateDefinition) stateDefinition;
    }

    @Override
    public StateMachineExecutor.StateResult execute() {
        // No history event is written and no next state is set, so lastEventId is returned
        // unchanged from the value already held.
        return StateMachineExecutor.StateResult.builder()
                .error(StateMachineExecutor.StateError.builder()
                        .cause(failState.getCause())
                        .error(failState.getError()).build()
                )
                .executionStatus(ExecutionStatus.FAILED)
                .lastEventId(lastEventId)
                .build();
    }


}
