/*
 * Holds in-memory execution state: each execution's model by ARN, the Future of its running task,
 * and per-ARN queues that pass completed EXPRESS results to a waiting caller. STANDARD executions
 * are created, updated in place and rejected once completed. Completed EXPRESS models are instead
 * pushed onto a queue, which pollExpressExecutionModel drains with a timeout. The models map and
 * the futures map each have their own lock, while the queues live in a concurrent map.
 */
package com.amazonaws.stepfunctions.local.repo;

import com.amazonaws.services.stepfunctions.model.CloudWatchEventsExecutionDataDetails;
import com.amazonaws.services.stepfunctions.model.DescribeExecutionResult;
import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.runtime.Limits;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.amazonaws.stepfunctions.local.util.Arn.ArnUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.concurrent.ThreadSafe;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
@ThreadSafe
public class ExecutionRepo {

    /**
     * Guarded by synchronizing on this map. A lookup of an EXPRESS execution may miss here without
     * raising an error.
     */
    private final Map<String, ExecutionModel> executions = new HashMap<>();

    /**
     * Guarded separately from the models map, so future bookkeeping does not wait on model
     * updates.
     */
    private final Map<String, Future> executionFutures = new HashMap<>();

    /**
     * A concurrent map, which pollExpressExecutionModel reads without taking any lock.
     */
    private final Map<String, BlockingQueue<ExecutionModel>> expressExecutionQueues = new ConcurrentHashMap<>();

    @Inject
    public ExecutionRepo() {
    }

    /**
     * Starting again with the same ARN is idempotent only while the stored run is RUNNING and the
     * input is equal; then the stored model is returned unchanged. Any other repeat, such as a
     * finished run or a different input, fails with execution-already-exists.
     */
    public ExecutionModel createExecution(final ExecutionModel execution) {
        final String executionArn = execution.getExecutionArn();
        synchronized (executions) {
            final ExecutionModel existingExecution = executions.get(executionArn);
            if (existingExecution != null) {
                if (existingExecution.getInput().equals(execution.getInput())
                    && existingExecution.getStatus().equals(ExecutionStatus.RUNNING)) {
                    return existingExecution;
                }
                throw HttpError.executionAlreadyExists(executionArn);
            }
            // The stored value is built from the argument's builder, and the stored instance, not
            // the argument, is returned.
            executions.put(executionArn, execution.toBuilder().build());
            return executions.get(executionArn);
        }
    }

    public ExecutionModel getExecution(final String executionArn) {
        synchronized (executions) {
            final ExecutionModel execution = executions.get(executionArn);
            // Only a missing STANDARD execution is an error. For any other type, such as EXPRESS,
            // a miss returns null.
            if (execution == null && ArnUtils.getStateMachineTypeFromExecutionArn(executionArn) == StateMachineType.STANDARD) {
                throw HttpError.executionDoesNotExist(executionArn);
            }
            return execution;
        }
    }

    public List<ExecutionModel> getExecutionsForStateMachine(final String stateMachineArn) {
        synchronized (executions) {
            return executions.values().stream()
                .filter(execution -> execution.getStateMachineArn().equals(stateMachineArn))
                .collect(Collectors.toList());
        }
    }

    /**
     * For STANDARD, only status, output and stop date are copied onto the stored model, and all
     * other fields keep their stored values. Updating a run that already reached a final status
     * throws ExecutionTerminatedException, and getExecution throws if the ARN is unknown.
     */
    public void updateExecution(final ExecutionModel executionModel) {
        final String exeArn = executionModel.getExecutionArn();
        synchronized (executions) {
            if (ArnUtils.getStateMachineTypeFromExecutionArn(exeArn) == StateMachineType.STANDARD) {
                final ExecutionModel curModel = getExecution(exeArn);
                if (isExecutionCompletedStatus(curModel.getStatus())) {
                    throw new ExecutionTerminatedException(String.format(
                        "The execution %s has been completed already, terminating it now.", exeArn));
                }
                executions.put(exeArn, curModel.toBuilder()
                        .status(executionModel.getStatus())
                        .output(executionModel.getOutput())
                        .stopDate(executionModel.getStopDate())
                        .build());
            } else if (ArnUtils.getStateMachineTypeFromExecutionArn(exeArn) == StateMachineType.EXPRESS && isExecutionCompletedStatus(executionModel.getStatus())) {
                // EXPRESS updates are kept only when final, and they go to the ARN's queue rather
                // than the models map; non-final EXPRESS updates are dropped. The queue is created
                // on first use, so a result can arrive before anyone polls. Holding the models
                // lock keeps this get, add and put sequence from racing with another update.
                BlockingQueue<ExecutionModel> expressExecutionQueue = expressExecutionQueues.getOrDefault(executionModel.getExecutionArn(), new LinkedBlockingQueue<>());
                expressExecutionQueue.add(executionModel);
                expressExecutionQueues.put(executionModel.getExecutionArn(), expressExecutionQueue);
            }
        }
    }

    public void deleteExecution(final String executionArn) {
        synchronized (executions) {
            executions.remove(executionArn);
        }
    }

    /**
     * Stores the Future of the task running this execution; a second call for the same ARN
     * replaces the first.
     */
    public void setExecutionFuture(final String executionArn, final Future executionFuture) {
        synchronized (executionFutures) {
            executionFutures.put(executionArn, executionFuture);
        }
    }

    public Future getExecutionFuture(final String executionArn) {
        synchronized (executionFutures) {
            return executionFutures.get(executionArn);
        }
    }

    public void deleteExecutionFuture(final String executionArn) {
        synchronized (executionFutures) {
            executionFutures.remove(executionArn);
        }
    }

    /**
     * Blocks for up to EXPRESS_EXECUTION_TIME_LIMIT seconds waiting for the final model of an
     * EXPRESS run; a timeout and an interrupt both end in the same runtime error. The queue is
     * removed once drained, so each final result is handed out once. The result always marks input
     * and output as included.
     */
    public DescribeExecutionResult pollExpressExecutionModel(String executionArn) {
        BlockingQueue<ExecutionModel> executionModelBlockingQueue = expressExecutionQueues.get(executionArn);
        ExecutionModel expressExecutionModel;
        try {
            expressExecutionModel = executionModelBlockingQueue.poll(Limits.EXPRESS_EXECUTION_TIME_LIMIT, TimeUnit.SECONDS);
            if (executionModelBlockingQueue.isEmpty()) {
                expressExecutionQueues.remove(executionArn);
            }
        } catch (InterruptedException e) {
            throw ExecutionException.runtimeError("Could not poll execution status of .sync express execution");
        }
        if (expressExecutionModel == null) {
            throw ExecutionException.runtimeError("Could not poll execution status of .sync express execution");
        }
        return new DescribeExecutionResult()
            .withExecutionArn(executionArn)
            .withInput(expressExecutionModel.getInput())
            .withInputDetails(new CloudWatchEventsExecutionDataDetails().withIncluded(true))
            .withName(expressExecutionModel.getName())
            .withOutput(expressExecutionModel.getOutput())
            .withOutputDetails(new CloudWatchEventsExecutionDataDetails().withIncluded(true))
            .withStartDate(expressExecutionModel.getStartDate())
            .withStateMachineArn(expressExecutionModel.getStateMachineArn())
            .withStatus(expressExecutionModel.getStatus().toString())
            .withStopDate(expressExecutionModel.getStopDate());
    }

    /**
     * The four final statuses; RUNNING is not among them.
     */
    private boolean isExecutionCompletedStatus(final ExecutionStatus status) {
        return status == ExecutionStatus.SUCCEEDED
            || status == ExecutionStatus.FAILED
            || status == ExecutionStatus.ABORTED
            || status == ExecutionStatus.TIMED_OUT;
    }
}
