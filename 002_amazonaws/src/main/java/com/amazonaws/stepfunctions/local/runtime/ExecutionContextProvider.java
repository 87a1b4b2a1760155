/*
 * Builds the JSON context object that a running state can read. The root always has Execution,
 * State and StateMachine sections, plus a Task section holding a token for async and callback
 * service tasks and a Map section with the current item for Map states. Each section is built by
 * its own helper from the state executor's execution model and definition. All nodes come from one
 * shared static ObjectMapper. Values are read at call time, so two calls for the same state can
 * give different results.
 */
package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.StateMachineModel;
import com.amazonaws.stepfunctions.local.model.definition.states.ErrorHandledStateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.runtime.executors.MapStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceAsyncTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceCallbackTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceTaskStateExecutor;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class ExecutionContextProvider {
    /**
     * Shared by every instance and call; used only to create nodes and to parse the execution
     * input.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public JsonNode getExecutionContext(final StateExecutor stateExecutor) {
        ObjectNode root = MAPPER.createObjectNode();
        root.set("Execution", getExecutionContextObject(stateExecutor));
        root.set("State", getStateContextObject(stateExecutor));
        root.set("StateMachine", getStateMachineContextObject(stateExecutor));
        // Only these two executor kinds get a Task section. The cast needs both to be
        // ServiceTaskStateExecutor subtypes, or it throws ClassCastException.
        if (stateExecutor instanceof ServiceAsyncTaskStateExecutor || stateExecutor instanceof ServiceCallbackTaskStateExecutor) {
            root.set("Task", getConnectorTaskContextObject((ServiceTaskStateExecutor) stateExecutor));
        }
        if (stateExecutor instanceof MapStateExecutor) {
            root.set("Map", getMapStateContextObject((MapStateExecutor) stateExecutor));
        }
        return root;
    }

    private ObjectNode getExecutionContextObject(final StateExecutor stateExecutor) {
        ObjectNode executionContextObject = MAPPER.createObjectNode();
        final ExecutionModel executionModel = stateExecutor.getExecutionModel();
        executionContextObject.put("Id", executionModel.getExecutionArn());
        try {
            // Input is parsed so the context holds structured JSON. For example an input of
            // {"a":1} becomes an object node with field a, while an input of hello fails to parse
            // and is kept below as the text node "hello".
            executionContextObject.set("Input", MAPPER.readTree(executionModel.getInput()));
        } catch (IOException e) {
            // input is not valid JSON, keep it as plain text
            final ObjectNode inputObject = MAPPER.createObjectNode();
            executionContextObject.set("Input", inputObject.textNode(executionModel.getInput()));
        }
        executionContextObject.put("Name", executionModel.getName());
        executionContextObject.put("RoleArn", executionModel.getRoleArn());
        // ISO_INSTANT prints the start date in UTC with a trailing Z.
        executionContextObject.put("StartTime", DateTimeFormatter.ISO_INSTANT.format(executionModel.getStartDate().toInstant()));
        return executionContextObject;
    }

    private ObjectNode getStateContextObject(final StateExecutor stateExecutor) {
        ObjectNode stateNode = MAPPER.createObjectNode();
        // EnteredTime is the time this context is built, not a time stored for the state, so it
        // changes from call to call.
        final String enteredDate = DateTimeFormatter.ISO_INSTANT.format(new Date().toInstant());
        stateNode.put("EnteredTime", enteredDate);
        stateNode.put("Name", stateExecutor.getStateName());
        final StateDefinition stateDefinition = stateExecutor.getStateDefinition();
        // RetryCount sums every count in the execution model's retry map, not just this state's.
        // With counts 2 and 1 stored under any keys, it reports 3. States without error handling
        // get no RetryCount field.
        if (stateDefinition instanceof ErrorHandledStateDefinition) {
            stateNode.put("RetryCount",
                    stateExecutor.getExecutionModel().getNumOfRetries()
                            .values().stream()
                            .mapToInt(Integer::intValue).sum());
        }
        return stateNode;
    }

    private ObjectNode getStateMachineContextObject(final StateExecutor stateExecutor) {
        ObjectNode stateMachineContextObject = MAPPER.createObjectNode();
        final StateMachineModel stateMachineModel = stateExecutor.getExecutionModel().getStateMachineModel();
        stateMachineContextObject.put("Id", stateMachineModel.getStateMachineArn());
        stateMachineContextObject.put("Name", stateMachineModel.getName());
        return stateMachineContextObject;
    }

    private ObjectNode getConnectorTaskContextObject(final ServiceTaskStateExecutor serviceTaskStateExecutor) {
        ObjectNode taskTokenContextObject = MAPPER.createObjectNode();
        // The token is whatever generateToken returns on this call.
        taskTokenContextObject.put("Token", serviceTaskStateExecutor.generateToken());
        return taskTokenContextObject;
    }

    private ObjectNode getMapStateContextObject(final MapStateExecutor mapStateExecutor) {
        ObjectNode mapStateContextObject = MAPPER.createObjectNode();
        ObjectNode itemContextObject = MAPPER.createObjectNode();
        // Index and Value describe the iteration the Map executor is on when the context is built.
        itemContextObject.put("Index", mapStateExecutor.getCurrentIterationIndex());
        itemContextObject.set("Value", mapStateExecutor.getCurrentIterationValue());
        mapStateContextObject.set("Item", itemContextObject);
        return mapStateContextObject;
    }
}
