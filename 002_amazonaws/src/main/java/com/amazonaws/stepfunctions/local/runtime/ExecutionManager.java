/*
 * Starts executions on the injected executor, enforces each execution's timeout from a shared
 * scheduler, and runs a background loop that removes state machines marked DELETING.
 * startExecution gets a fresh Execution from the component and stores its Future in the execution
 * repository under the execution ARN. It then schedules a check that cancels that Future and
 * records TIMED_OUT once the deadline passes. The cleaning loop reads the same repository. It
 * deletes finished executions, their futures and their history, and only then the state machine
 * itself.
 */
package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;
import com.amazonaws.services.stepfunctions.model.StateMachineStatus;
import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.WorkflowDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.util.Arn.ArnUtils;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ExecutionManager {
    /**
     * Sleep between cleaning passes; the time a pass takes adds to it.
     */
    private static final long CLEANING_INTERVAL_MILLIS = 1000L;
    /**
     * Static, so every ExecutionManager shares these five threads for its timeout checks.
     */
    private static final ScheduledExecutorService scheduledExecutorService =
            Executors.newScheduledThreadPool(5);

    private final ExecutorService executorService;
    private final ExecutionRepo executionRepo;
    private final SfnLocalComponent sfnLocalComponent;
    private final ExecutionHistoryRepo executionHistoryRepo;
    private final StateMachineRepo stateMachineRepo;
    private final MockTagrisClient tagrisClient;


    @Inject
    public ExecutionManager(
            final ExecutorService executorService,
            final ExecutionRepo executionRepo,
            final SfnLocalComponent sfnLocalComponent,
            final ExecutionHistoryRepo executionHistoryRepo,
            final StateMachineRepo stateMachineRepo,
            final MockTagrisClient tagrisClient) {
        this.executorService = executorService;
        this.executionRepo = executionRepo;
        this.sfnLocalComponent = sfnLocalComponent;
        this.executionHistoryRepo = executionHistoryRepo;
        this.stateMachineRepo = stateMachineRepo;
        this.tagrisClient = tagrisClient;
        // startCleaning returns only when interrupted, so it holds one thread of the injected
        // executor until that executor is shut down. Executions need the pool's other threads.
        executorService.submit(this::startCleaning);
    }

    public void startExecution(final WorkflowDefinition stateMachine, final ExecutionModel executionModel,
                               final LoggingConfiguration loggingConfiguration) {
        final Execution execution = sfnLocalComponent.execution();
        execution.init(stateMachine, executionModel);
        final String executionArn = executionModel.getExecutionArn();
        // The Future is stored before the timeout is scheduled, so the check can find it by ARN;
        // it is the handle the check cancels.
        executionRepo.setExecutionFuture(executionArn, executorService.submit(execution));

        // The deadline is fixed from now, after submission, so it counts any wait for a free pool
        // thread.
        final long timeoutSeconds = getExecutionTimeoutSeconds(stateMachine, executionArn);
        final LocalDateTime deadline = LocalDateTime.now().plus(timeoutSeconds, ChronoUnit.SECONDS);

        // check if time out has been reached, if so, cancel the execution
        scheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                // The scheduler can fire slightly before the deadline as LocalDateTime measures
                // it. In that case the check re-arms itself for the remaining milliseconds instead
                // of giving up.
                if (LocalDateTime.now().isBefore(deadline)) {
                    // not timed out yet, reschedule the check for the remaining milliseconds
                    scheduledExecutorService.schedule(this,
                            ChronoUnit.MILLIS.between(LocalDateTime.now(), deadline),
                            TimeUnit.MILLISECONDS);
                    return;
                }
                final Future executionFuture = executionRepo.getExecutionFuture(executionArn);
                // A null Future means none is stored for the ARN, as after the cleaning loop
                // deletes it. A done Future means the execution already finished. Neither case
                // records a timeout.
                if (executionFuture != null && !executionFuture.isDone()) {
                    // the execution has not finished, cancel it and update the status to TIMED_OUT
                    executionFuture.cancel(true);
                    executionHistoryRepo.addExecutionTimedoutEvent(executionArn, loggingConfiguration);
                    // Rebuilt from the model given to startExecution, so the record carries that
                    // model's other fields.
                    executionRepo.updateExecution(executionModel.toBuilder()
                            .status(ExecutionStatus.TIMED_OUT)
                            .stopDate(new Date())
                            .build());
                }
            }
        }, timeoutSeconds, TimeUnit.SECONDS);
    }

    /**
     * Runs about once a second until interrupted. A pass that throws is logged, and the next pass
     * follows the same sleep.
     */
    private void startCleaning() {
        while (true) {
            try {
                // Each pass looks at every state machine but acts only on those marked DELETING.
                stateMachineRepo.getStateMachines().forEach(stateMachine -> {
                    if (stateMachine.getStatus().equals(StateMachineStatus.DELETING)) {
                        final String stateMachineArn = stateMachine.getStateMachineArn();
                        // AtomicBoolean because the inner lambda cannot assign a captured local;
                        // it turns false if any execution is still RUNNING.
                        final AtomicBoolean noRunningExecutions = new AtomicBoolean(true);
                        executionRepo.getExecutionsForStateMachine(stateMachineArn).forEach(executionModel -> {
                            if (executionModel.getStatus().equals(ExecutionStatus.RUNNING)) {
                                noRunningExecutions.set(false);
                            } else {
                                // Any execution not RUNNING is removed with its stored Future and
                                // its history events, even when the state machine itself must
                                // wait.
                                final String exeArn = executionModel.getExecutionArn();
                                executionRepo.deleteExecution(exeArn);
                                executionRepo.deleteExecutionFuture(exeArn);
                                executionHistoryRepo.deleteEvents(exeArn);
                            }
                        });
                        // The machine is untagged and deleted only when no RUNNING execution was
                        // seen. For example, with one RUNNING and one SUCCEEDED execution, this
                        // pass removes only the SUCCEEDED one. A later pass deletes the machine
                        // once the other is no longer RUNNING.
                        if (noRunningExecutions.get()) {
                            tagrisClient.untagResource(stateMachineArn);
                            stateMachineRepo.deleteStateMachine(stateMachineArn);
                        }
                    }
                });
            } catch (Exception e) {
                // With a Throwable argument this picks Log.error(String, Throwable) over the
                // varargs overload, so the line ends with "because" and the exception's message.
                Log.error("Caught exception while cleaning executions for deleted state machines: ", e);
            }
            try {
                Thread.sleep(CLEANING_INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                // An interrupt, as when the executor is shut down, ends the loop.
                return;
            }
        }
    }

    /**
     * Caps the definition's timeout by the machine type read from the execution ARN. STANDARD caps
     * at MAX_TASK_EXECUTION_TIME, which is 31,536,000 seconds, and any other type caps at
     * EXPRESS_EXECUTION_TIME_LIMIT, which is 300 seconds. For example, a defined 600 seconds stays
     * 600 for STANDARD and becomes 300 otherwise.
     */
    private long getExecutionTimeoutSeconds(final WorkflowDefinition workflowDefinition, final String executionArn) {
        final long definedTimeoutSeconds = workflowDefinition.getTimeoutSeconds();
        if (ArnUtils.getStateMachineTypeFromExecutionArn(executionArn) == StateMachineType.STANDARD) {
            return Math.min(definedTimeoutSeconds, Limits.MAX_TASK_EXECUTION_TIME);
        }
        return Math.min(definedTimeoutSeconds, Limits.EXPRESS_EXECUTION_TIME_LIMIT);
    }
}
