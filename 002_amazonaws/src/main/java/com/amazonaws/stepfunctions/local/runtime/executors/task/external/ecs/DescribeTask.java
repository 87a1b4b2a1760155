/*
 * Follows an ECS task started by a RunTask call until it stops. poll reads the RunTaskResult from
 * the async context, describes that one task through invoke, and reports it as still running, or
 * once stopped as a success or failure that carries the task as JSON. invoke also works as a plain
 * synchronous DescribeTasks call.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs;

import com.amazonaws.services.ecs.AmazonECS;
import com.amazonaws.services.ecs.model.DescribeTasksRequest;
import com.amazonaws.services.ecs.model.DescribeTasksResult;
import com.amazonaws.services.ecs.model.Failure;
import com.amazonaws.services.ecs.model.RunTaskResult;
import com.amazonaws.services.ecs.model.Task;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * API to describe a task running on Amazon ECS
 */
public class DescribeTask extends SyncServiceAPI<DescribeTasksRequest, DescribeTasksResult> implements Poller {

    /**
     * The lastStatus value that ends polling; any other status, including null, is reported as
     * running.
     */
    private static final String TASK_STATUS_STOPPED = "STOPPED";

    private final AmazonECS ecs;
    private final ObjectMapper mapper;

    @Inject
    public DescribeTask(AmazonECS ecs, ObjectMapper mapper) {
        super(DescribeTasksRequest.class, DescribeTasksResult.class);
        this.ecs = ecs;
        this.mapper = mapper;
    }

    @Override
    public String serviceName() {
        return "ecs";
    }

    @Override
    public DescribeTasksResult invoke(DescribeTasksRequest params) {
        return ecs.describeTasks(params);
    }

    @Override
    public AsyncAPIResult poll(AsyncAPIContext context) throws ServiceError {
        // The context must hold a RunTaskResult; any other type fails here with a
        // ClassCastException.
        RunTaskResult input = (RunTaskResult) context.getResult();
        // Only a single started task is supported, so a result with zero or two tasks ends in a
        // ServiceError such as "got 2".
        if (input.getTasks().size() != 1) {
            throw new ServiceError(String.format("Required 1 task from %s but got %d.", RunTaskResult.class.getSimpleName(),
                    input.getTasks().size()));
        }

        DescribeTasksRequest describeTaskRequest = new DescribeTasksRequest();
        Task task = input.getTasks().get(0);
        String taskArn = task.getTaskArn();
        describeTaskRequest.setCluster(task.getClusterArn());
        // Asks only about this task, in the cluster it runs on.
        describeTaskRequest.setTasks(Arrays.asList(task.getTaskArn()));

        DescribeTasksResult result = invoke(describeTaskRequest);
        // Keeps only entries whose ARN matches the started task. Zero or several matches is a
        // ServiceError, so a task missing from the response does not count as running.
        List<Task> matchedTasks = result.getTasks().stream()
                .filter(returnedTask -> taskArn.equals(returnedTask.getTaskArn())).collect(Collectors.toList());
        if (matchedTasks.size() != 1) {
            throw new ServiceError("Expected a single task with taskArn: " + taskArn + " but got " + matchedTasks.size());
        }

        Task matchedTask = matchedTasks.get(0);
        String status = matchedTask.getLastStatus();

        // The task is finished once stopped; a failure entry for it marks the run as failed
        if (TASK_STATUS_STOPPED.equals(status)) {
            // Failure entries are matched by ARN in the same way; more than one is an
            // IllegalStateException rather than a ServiceError.
            List<Failure> matchedFailures = result.getFailures().stream()
                    .filter(failure -> taskArn.equals(failure.getArn())).collect(Collectors.toList());
            if (matchedFailures.size() > 1) {
                throw new IllegalStateException(
                        "Expected at most one failure for taskArn: " + taskArn + " but got " + matchedFailures.size());
            }
            // Serialized before the branch, so both success and failure carry the stopped task as
            // JSON.
            String jsonResult = serializeTask(matchedTask);
            if (matchedFailures.isEmpty()) {
                return AsyncAPIResult.createSuccess(jsonResult);
            } else {
                return AsyncAPIResult.createFailure(jsonResult);
            }
        } else {
            // For example, a lastStatus of "PENDING" or "RUNNING" gives a running result, and no
            // JSON is built.
            return AsyncAPIResult.createRunning();
        }
    }

    private String serializeTask(Task task) throws ServiceError {
        try {
            // Writes property names in upper camel case, so the task's ARN appears as "TaskArn".
            mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
            return mapper.writeValueAsString(task);
        } catch (Exception ex) {
            throw new ServiceError(
                    String.format("Unable to serialize %s into json string.", task.getClass().getSimpleName()));
        }
    }

}
