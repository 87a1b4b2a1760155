/*
 * Maps each incoming operation to the handler object that serves it, with two lookups: one by the
 * operation name string and one by the request class. The constructor puts each injected handler
 * into both maps once, through register. After that, the maps are only read, by the two getters.
 * Callers ask for a handler by name or by request type and get null when nothing matches, so an
 * unknown operation has to be dealt with by the caller.
 */
package com.amazonaws.stepfunctions.local.http;

import com.amazonaws.stepfunctions.local.operation.CreateActivity;
import com.amazonaws.stepfunctions.local.operation.CreateStateMachine;
import com.amazonaws.stepfunctions.local.operation.DeleteActivity;
import com.amazonaws.stepfunctions.local.operation.DeleteStateMachine;
import com.amazonaws.stepfunctions.local.operation.DescribeActivity;
import com.amazonaws.stepfunctions.local.operation.DescribeExecution;
import com.amazonaws.stepfunctions.local.operation.DescribeStateMachine;
import com.amazonaws.stepfunctions.local.operation.DescribeStateMachineForExecution;
import com.amazonaws.stepfunctions.local.operation.GetActivityTask;
import com.amazonaws.stepfunctions.local.operation.GetExecutionHistory;
import com.amazonaws.stepfunctions.local.operation.Handler;
import com.amazonaws.stepfunctions.local.operation.ListActivities;
import com.amazonaws.stepfunctions.local.operation.ListExecutions;
import com.amazonaws.stepfunctions.local.operation.ListStateMachines;
import com.amazonaws.stepfunctions.local.operation.ListTagsForResource;
import com.amazonaws.stepfunctions.local.operation.SendTaskFailure;
import com.amazonaws.stepfunctions.local.operation.SendTaskHeartbeat;
import com.amazonaws.stepfunctions.local.operation.SendTaskSuccess;
import com.amazonaws.stepfunctions.local.operation.StartExecution;
import com.amazonaws.stepfunctions.local.operation.StopExecution;
import com.amazonaws.stepfunctions.local.operation.TagResource;
import com.amazonaws.stepfunctions.local.operation.UntagResource;
import com.amazonaws.stepfunctions.local.operation.UpdateStateMachine;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RequestHandlers {
    /**
     * Keyed by the string each handler returns from operationName(). A later handler with the same
     * name replaces an earlier one, since HashMap.put overwrites an existing key.
     */
    private final Map<String,Handler> handlers = new HashMap<>();
    /**
     * Keyed by the exact Class from getRequestType(). Lookup uses Class equality, so a subclass of
     * a registered request type does not match its handler.
     */
    private final Map<Class<?>,Handler> handlersByRequestType = new HashMap<>();

    @Inject
    public RequestHandlers(CreateActivity createActivity,
                           CreateStateMachine createStateMachine,
                           DeleteActivity deleteActivity,
                           DeleteStateMachine deleteStateMachine,
                           DescribeActivity describeActivity,
                           DescribeExecution describeExecution,
                           DescribeStateMachine describeStateMachine,
                           DescribeStateMachineForExecution describeStateMachineForExecution,
                           GetActivityTask getActivityTask,
                           GetExecutionHistory getExecutionHistory,
                           ListActivities listActivities,
                           ListExecutions listExecutions,
                           ListStateMachines listStateMachines,
                           ListTagsForResource listTagsForResource,
                           SendTaskFailure sendTaskFailure,
                           SendTaskHeartbeat sendTaskHeartbeat,
                           SendTaskSuccess sendTaskSuccess,
                           StartExecution startExecution,
                           StopExecution stopExecution,
                           TagResource tagResource,
                           UntagResource untagResource,
                           UpdateStateMachine updateStateMachine) {
        // Registration order matters only on a key clash. If two handlers report the same name or
        // the same request type, the one registered later in this list is the one the getter
        // returns for that key.
        register(createActivity);
        register(createStateMachine);
        register(deleteActivity);
        register(deleteStateMachine);
        register(describeActivity);
        register(describeExecution);
        register(describeStateMachine);
        register(describeStateMachineForExecution);
        register(getActivityTask);
        register(getExecutionHistory);
        register(listActivities);
        register(listExecutions);
        register(listStateMachines);
        register(listTagsForResource);
        register(sendTaskFailure);
        register(sendTaskHeartbeat);
        register(sendTaskSuccess);
        register(startExecution);
        register(stopExecution);
        register(tagResource);
        register(untagResource);
        register(updateStateMachine);
    }

    /**
     * Writes the same handler into both maps so the two lookups stay in step. They can disagree
     * only on a clash. For example, if handlers A and B share a name but differ in request type,
     * the name map ends with B while the type map still holds both A and B.
     */
    private void register(Handler handler) {
        handlers.put(handler.operationName(), handler);
        handlersByRequestType.put(handler.getRequestType(), handler);
    }

    /**
     * Returns null for a name that no handler reported. A null name finds a handler only if one
     * reported null as its name, since HashMap accepts a null key.
     */
    public Handler getHandlerByOperationName(String operationName) {
        return handlers.get(operationName);
    }

    /**
     * Exact-class match only. For example, passing a subtype of a registered request class returns
     * null rather than the handler registered for its parent.
     */
    public Handler getHandlerByRequestType(Class<?> requestType) {
        return handlersByRequestType.get(requestType);
    }
}
