/*
 * Runs a Choice state: it evaluates the state's choice rules against the effective input and the
 * serialized execution context to pick the next state, records a ChoiceStateExited history event
 * with the effective output, and returns a succeeded result naming that next state. init must run
 * before execute, because execute reads the typed definition that init stores. Rule evaluation
 * errors and a null next state both surface as States.Runtime execution errors that name the state
 * and its entered event id.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.ChoiceStateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.ExecutionContextProvider;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.InterpolationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class ChoiceStateExecutor extends StateExecutor {

    private final ExecutionHistoryRepo executionHistoryRepo;

    /**
     * Typed view of the definition passed to init; null until init has run.
     */
    private ChoiceStateDefinition choiceState;

    @Inject
    public ChoiceStateExecutor(ExecutionHistoryRepo executionHistoryRepo) {
        this.executionHistoryRepo = executionHistoryRepo;
    }

    @Override
    public void init(ExecutionModel executionModel, StateDefinition stateDefinition, String stateName, String
            originalStateInput, long enteredEventId) {
        super.init(executionModel, stateDefinition, stateName, originalStateInput, enteredEventId);
        this.choiceState = (ChoiceStateDefinition) stateDefinition;
    }

    @Override
    public StateMachineExecutor.StateResult execute() {
        String effectiveInput = getEffectiveInput();

        // The context object is written out as a JSON string because getNextState takes it in that
        // form, not as a tree.
        ObjectMapper om = new ObjectMapper();
        JsonNode contextObject = new ExecutionContextProvider().getExecutionContext(this);
        String contextObjectString;
        try {
            contextObjectString = om.writeValueAsString(contextObject);
        } catch (JsonParseException e) {
            throw new InterpolationException(e.getMessage());
        } catch (JsonProcessingException e) {
            throw new InterpolationException("Invalid json '" + contextObject.toString() + "' : " + e.getMessage());
        }

        // evaluating the choice rules may fail with a parser error
        String nextState;
        try {
            nextState = choiceState.getNextState(effectiveInput, contextObjectString);
        } catch (AwlParserException e) {
            throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId, e.getMessage());
        }

        // A null next state cannot be followed, so it becomes a runtime error rather than a result
        // with no successor.
        if (null == nextState) {
            throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId,
                    "Failed to transition out of the state. The state does not point to a next state.");
        }

        // post checks
        String effectiveOutput = getEffectiveOutput(effectiveInput);

        // Logging configuration is taken from the state machine model when one is attached;
        // otherwise null is passed to the repository.
        LoggingConfiguration loggingConfig = executionModel.getStateMachineModel() == null ? null :
                executionModel.getStateMachineModel().getLoggingConfiguration();
        // The exited event's id becomes the new lastEventId, which is also put in the returned
        // result.
        this.lastEventId = executionHistoryRepo.addStateExitedEvent(executionModel.getExecutionArn(), lastEventId,
                HistoryEventType.ChoiceStateExited, effectiveOutput, stateName, loggingConfig);

        return StateMachineExecutor.StateResult.builder()
                .executionStatus(ExecutionStatus.SUCCEEDED)
                .result(effectiveOutput)
                .nextState(nextState)
                .lastEventId(this.lastEventId)
                .build();
    }

}
