package com.amazonaws.stepfunctions.local.model.definition;

import com.amazonaws.stepfunctions.local.model.definition.states.BranchDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.MapStateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.ParallelStateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.runtime.Limits;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Parsed state machine; create it through build(String) so that stateMap is filled and StartAt is
 * checked.
 */
@Getter
@Setter
public class WorkflowDefinition {

    /**
     * Mapping of all the states' names with their respective definitions. It also
     * contains all the sub-states of parallel and map states. This map is filled in
     * by {@link #build(String)}, and hence it is ignored when this class is
     * serialized to Json.
     */
    @JsonIgnore
    private Map<String, StateDefinition> stateMap = new HashMap<>();

    /**
     *  Name of the first state that appears in this workflow.
     */
    @JsonProperty("StartAt")
    private String startAt;

    /**
     *  The name of every state along with the definition of that state.
     */
    @JsonProperty("States")
    private Map<String, StateDefinition> states;

    /**
     * Name of the workflow schema version.
     */
    @JsonProperty("Version")
    private String version = "1.0";

    @JsonProperty("Comment")
    private String comment;

    /**
     * The maximum number of seconds the workflow may run.
     */
    @JsonProperty("TimeoutSeconds")
    private long timeoutSeconds = Limits.DEFAULT_TIMEOUT_TIME_SECONDS;

    /**
     * This builds the object of this class using the provided AWL representation.
     * @param definition: in AWL
     * @return an instance of WorkflowDefinition
     */
    public static WorkflowDefinition build(String definition) throws AwlParserException {

        // Using Jackson to map the Json string to the object of this class.
        ObjectMapper mapper = new ObjectMapper();
        WorkflowDefinition workflowDefinition;
        try {
            // Jackson reports both malformed JSON and fields that fail to map as IOException, and
            // both become the same syntax error.
            workflowDefinition = mapper.readValue(definition, WorkflowDefinition.class);
        } catch (IOException e) {
            throw new AwlParserException("Parse error: State Machine contained a syntax error.", e);
        }

        // The state map is a new HashMap, independent of the "States" field.
        Map<String, StateDefinition> states = new HashMap<>();

        // A queue is used to collect the nested states of parallel and map states,
        // at any depth of nesting.
        var queue = new LinkedList<>(workflowDefinition.getStates().entrySet());
        // Breadth-first over all levels: top-level states first, then the states of each branch or
        // iterator in the order they are found.
        while (!queue.isEmpty()) {

            // Retrieve and put the state in the global states for later access.
            var entry = queue.poll();
            var stateDefinition = entry.getValue();
            // Names share one flat map, so a nested state with the same name as an earlier state
            // replaces it.
            states.put(entry.getKey(), stateDefinition);

            // If we need to add sub-states to global states then
            // we need to add them to the queue for later check too.
            if (stateDefinition instanceof ParallelStateDefinition) {
                var parallelState = (ParallelStateDefinition) stateDefinition;
                for (BranchDefinition branch : parallelState.getBranches()) {
                    // Nested Parallel or Map states inside a branch are enqueued too, so any depth
                    // of nesting is flattened.
                    queue.addAll(branch.getStates().entrySet());
                }
            } else if (stateDefinition instanceof MapStateDefinition) {
                var mapStateDefinition = (MapStateDefinition) stateDefinition;
                queue.addAll(mapStateDefinition.getIterator().getStates().entrySet());
            }
        }

        // Verify that the start state is provided, and it exists.
        var startState = workflowDefinition.getStartAt();
        if (startState == null) {
            throw new AwlParserException("The 'StartAt' field is missing, no start state is defined.");
        }
        // Checked against the top-level states, so a StartAt that names a nested state fails.
        if (!workflowDefinition.getStates().containsKey(startState)) {
            throw new AwlParserException("The start state " + startState + " is not defined.");
        }

        // stateMap is set only after both checks pass; on failure the caller gets an exception and
        // no object.
        workflowDefinition.setStateMap(states);
        return workflowDefinition;
    }

    /**
     * Returns null for an unknown name. The cast is unchecked, so a mismatched T fails with
     * ClassCastException where the caller uses the result.
     */
    public <T extends StateDefinition> T getState(String stateName) {
        return (T)stateMap.getOrDefault(stateName, null);
    }

}
