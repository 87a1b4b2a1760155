/*
 * Runs one workflow execution on a pool thread. init stores the definition and the execution
 * record, and run drives the state machine executor from the definition's start state, then writes
 * history events and the final execution record. The repositories are shared with
 * ExecutionManager, which submits this Runnable and may cancel its Future. init must be called
 * before run, because run reads both fields without checks.
 */
package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.WorkflowDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;

import java.util.Date;

import javax.inject.Inject;

public class Execution implements Runnable {
    private final ExecutionRepo executionRepo;
    private final ExecutionHistoryRepo executionHistoryRepo;
    private final StateMachineExecutor stateMachineExecutor;

    /**
     * Set only by init and null until then; run reads both.
     */
    private WorkflowDefinition stateMachine;
    private ExecutionModel executionModel;

    @Inject
    public Execution(
            final ExecutionRepo executionRepo,
            final ExecutionHistoryRepo executionHistoryRepo,
            final StateMachineExecutor stateMachineExecutor) {
        this.executionRepo = executionRepo;
        this.executionHistoryRepo = executionHistoryRepo;
        this.stateMachineExecutor = stateMachineExecutor;
    }

    @Override
    public void run() {
        try {
            // The executor is initialised before the started event is written, so a failure here
            // leaves no started event and goes to the Throwable handler.
            stateMachineExecutor.init(
                    executionModel,
                    executionModel.getInput(),
                    stateMachine.getStartAt(),
                    stateMachine.getStates(),
                    1L);
            // Null when the execution has no state machine model; the same value goes to both
            // history events.
            final LoggingConfiguration loggingConfiguration = executionModel.getStateMachineModel() == null
                    ? null
                    : executionModel.getStateMachineModel().getLoggingConfiguration();
            executionHistoryRepo.addExecutionStartedEvent(
                    executionModel.getExecutionArn(),
                    executionModel.getInput(),
                    executionModel.getRoleArn(),
                    loggingConfiguration);
            // Blocks this pool thread until the whole state machine finishes; the StateResult
            // carries both the final status and the output.
            StateMachineExecutor.StateResult stateResult = stateMachineExecutor.execute();
            executionHistoryRepo.addExecutionCompletedEvent(
                    executionModel.getExecutionArn(),
                    stateResult,
                    loggingConfiguration);
            // The record is rebuilt from the model captured at init, with status, output and a
            // stop date of now, so every other field keeps its init-time value.
            executionRepo.updateExecution(executionModel
                    .toBuilder()
                    .status(stateResult.getExecutionStatus())
                    .output(stateResult.getResult())
                    .stopDate(new Date())
                    .build());
        } catch (ExecutionTerminatedException e) {
            // the execution was stopped; take no action here but log the error
            Log.error("The execution of %s has been terminated.", executionModel.getExecutionArn());
        } catch (Throwable t) {
            // Any other failure is only logged with its message; no completion event or record
            // update is written here.
            Log.error("The execution of %s ended unexpectedly because of %s", executionModel.getExecutionArn(), t.getMessage());
        }
    }

    public void init(final WorkflowDefinition stateMachine, final ExecutionModel executionModel) {
        this.stateMachine = stateMachine;
        this.executionModel = executionModel;
    }
}
