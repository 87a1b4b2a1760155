/*
 * Runs a Task state by handing it to a more specific executor chosen from the state's resource
 * ARN. After init stores the state definition, execute parses the ARN and picks an activity,
 * Lambda or service-integration executor from the component. It then initialises that executor
 * with the same execution model, state, name, input and entered event id, and returns its result.
 * The parsing step also turns a missing or malformed resource into a runtime error that names the
 * state.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.TaskStateDefinition;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ServiceType;
import com.amazonaws.swf.auth.arn.ARN;
import com.amazonaws.swf.base.types.extensions.enums.ResourceType;
import com.amazonaws.validate.ValidationException;

import javax.inject.Inject;

public class TaskStateExecutor extends StateExecutor {

    private final SfnLocalComponent localComponent;
    private final Config config;
    private final WorkflowValidator workflowValidator;
    private final Service service;
    /**
     * Set only in init, and execute relies on it, so init must run before execute.
     */
    private TaskStateDefinition taskState;

    @Inject
    public TaskStateExecutor(final SfnLocalComponent localComponent,
                             final Config config,
                             final WorkflowValidator workflowValidator,
                             final Service service) {
        this.localComponent = localComponent;
        this.config = config;
        this.workflowValidator = workflowValidator;
        this.service = service;
    }

    @Override
    public void init(final ExecutionModel executionModel,
                     final StateDefinition state,
                     final String stateName,
                     final String input,
                     final long enteredEventId) {
        super.init(executionModel, state, stateName, input, enteredEventId);
        // The cast assumes the caller passes a TaskStateDefinition; any other StateDefinition
        // fails here with a ClassCastException.
        this.taskState = (TaskStateDefinition) state;
    }

    @Override
    public StateMachineExecutor.StateResult execute() {
        final ARN resourceArn = getResourceArn();

        final StateExecutor executor = createExecutor(resourceArn);
        // The delegate receives this executor's own state data, so it runs as if it had been
        // created for this state; the current input value is read at this point.
        executor.init(this.executionModel, this.taskState, this.stateName, this.input.get(), this.enteredEventId);

        return executor.execute();
    }

    private StateExecutor createExecutor(final ARN resourceArn) {
        // The local variable service shadows the field of the same name, so the code below reaches
        // the field through this.service.
        final String service = resourceArn.getService();
        final String resourceType = resourceArn.getResourceType();
        final String resource = resourceArn.getResource();
        // Checks run in order: an activity ARN (service states, activity resource type) matches
        // first, then a Lambda function ARN. Only after both is the resource type and resource
        // pair tested by the validator as a connector; anything matching none of these falls
        // through to the error below.
        if ("states".equals(service) && ResourceType.activity.toString().equals(resourceType)) {
            return this.localComponent.activityTaskStateExecutor();
        } else if ("lambda".equals(service) && "function".equals(resourceType)) {
            return this.localComponent.lambdaTaskStateExecutor();
        } else if (this.workflowValidator.isValidConnector(resourceType, resource)) {
            final ServiceType serviceType = this.service.getServiceType(resourceType, resource);
            return getServiceTaskStateExecutor(serviceType, resourceArn);
        }

        throw ExecutionException.runtimeError(String.format(
                "An error occurred while scheduling the state '%s'. The provided ARN '%s' is invalid.", this.stateName, resourceArn));
    }

    private ARN getResourceArn() {
        // Checked before parsing so that a missing resource gets its own message rather than a
        // parse failure.
        if (this.taskState.getResource() == null) {
            throw ExecutionException.runtimeError("The Task State ARN cannot be null.");
        }
        try {
            return ARN.parseString(
                    this.taskState.getResource(),
                    this.config.getAccount(),
                    this.config.getRegion(),
                    ARN.GRAPHENE_SERVICE_INFORMATION_WITH_RESOURCE_TYPE
            );
        } catch (final ValidationException e) {
            // The ValidationException is replaced by a runtime error that quotes the state name
            // and the raw resource string; the original exception is not attached as the cause.
            throw ExecutionException.runtimeError("An error occurred while scheduling the state '" + this.stateName + "'. The provided ARN '" + this.taskState.getResource() + "' is invalid.");
        }
    }

    private ServiceTaskStateExecutor getServiceTaskStateExecutor(final ServiceType serviceType, final ARN arn) {
        final ServiceTaskStateExecutor serviceTaskStateExecutor;
        // Any other service type, including null, reaches the final branch and fails.
        if (serviceType == ServiceType.SYNC) {
            serviceTaskStateExecutor = this.localComponent.serviceTaskStateExecutor();
        } else if (serviceType == ServiceType.ASYNC) {
            serviceTaskStateExecutor = this.localComponent.serviceAsyncTaskStateExecutor();
        } else if (serviceType == ServiceType.CALLBACK) {
            serviceTaskStateExecutor = this.localComponent.serviceCallbackTaskStateExecutor();
        } else {
            throw ExecutionException.runtimeError("Invalid service.");
        }
        // Each chosen executor is given the full parsed ARN before it is returned.
        serviceTaskStateExecutor.setApiArn(arn);
        return serviceTaskStateExecutor;
    }
}
