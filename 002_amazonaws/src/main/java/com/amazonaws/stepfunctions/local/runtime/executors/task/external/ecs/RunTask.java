/*
 * Starts a task on an ECS cluster by passing a RunTaskRequest straight to the injected ECS client.
 * The RunTaskResult it returns is the type DescribeTask.poll expects to find in the async context.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs;

import com.amazonaws.services.ecs.AmazonECS;
import com.amazonaws.services.ecs.model.RunTaskRequest;
import com.amazonaws.services.ecs.model.RunTaskResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

/**
 * API run a task on a Amazon ECS cluster
 */
public class RunTask extends SyncServiceAPI<RunTaskRequest, RunTaskResult> {

    private final AmazonECS ecs;
    /**
     * Only the task definition is listed as required.
     */
    private final Set<String> requiredFields = Stream.of("TaskDefinition").collect(Collectors.toSet());

    @Override
    protected Set<String> getRequiredFields()
    {
        return requiredFields;
    }

    @Inject
    public RunTask(AmazonECS ecs) {
        super(RunTaskRequest.class, RunTaskResult.class);
        this.ecs = ecs;
    }

    @Override
    public String serviceName() {
        return "ecs";
    }

    @Override
    public String getServiceNameInError() {
        // Upper-cases the service name, giving "ECS" in error reports while serviceName stays
        // "ecs".
        return serviceName().toUpperCase();
    }

    @Override
    public RunTaskResult invoke(RunTaskRequest params) {
        // Blocks until ECS answers; client exceptions are not caught here.
        return ecs.runTask(params);
    }
}
