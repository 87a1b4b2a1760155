/*
 * Starts a run of a stored state machine. The request's name and input are defaulted and
 * validated, the state machine is loaded and its definition parsed, and an execution ARN is built
 * from the configured region and account. A running execution model is then assembled. For
 * standard machines that model is stored in the execution repo before the execution manager is
 * asked to run it; express machines are run but not stored. The result carries the ARN and the
 * start date of whichever model remains after the repo step.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.StartExecutionRequest;
import com.amazonaws.services.stepfunctions.model.StartExecutionResult;
import com.amazonaws.services.stepfunctions.model.StateMachineStatus;
import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.StateMachineModel;
import com.amazonaws.stepfunctions.local.model.definition.WorkflowDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.ExecutionManager;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.util.Arn.ArnUtils;

import java.util.Date;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StartExecution extends Handler<StartExecutionRequest, StartExecutionResult> {
    private final StateMachineRepo stateMachineRepo;
    private final ExecutionManager sfnRuntime;
    private final ExecutionRepo executionRepo;
    private final Config config;

    @Inject
    public StartExecution(StateMachineRepo stateMachineRepo, ExecutionManager sfnRuntime, ExecutionRepo executionRepo,
            Config config) {
        super(StartExecutionRequest.class, StartExecutionResult.class);
        this.stateMachineRepo = stateMachineRepo;
        this.sfnRuntime = sfnRuntime;
        this.executionRepo = executionRepo;
        this.config = config;
    }

    @Override
    public StartExecutionResult handle(StartExecutionRequest input) {
        String executionName = input.getName();
        // A missing name gets a random UUID, so each unnamed start produces a distinct execution
        // ARN. A supplied name must pass name validation.
        if (executionName == null) {
            executionName = UUID.randomUUID().toString();
        } else {
            Validation.validateName(executionName);
        }

        // A null input defaults to the empty JSON object {}, and that default still goes through
        // input validation.
        String jsonInput = input.getInput() == null ? "{}" : input.getInput();
        Validation.validateExecutionInput(jsonInput);

        Validation.validateStateMachineArn(input.getStateMachineArn());
        StateMachineModel stateMachineModel = stateMachineRepo.getStateMachine(input.getStateMachineArn());
        // A missing machine and a machine that is being deleted are rejected, with different HTTP
        // errors, before the definition is parsed.
        if (stateMachineModel == null) {
            throw HttpError.stateMachineDoesNotExist(input.getStateMachineArn());
        } else if (stateMachineModel.getStatus().equals(StateMachineStatus.DELETING)) {
            throw HttpError.stateMachineDeleting(stateMachineModel.getStateMachineArn());
        }
        WorkflowDefinition stateMachine;
        try {
            // The stored definition text is parsed again on every start. A parse failure becomes
            // an invalid-definition error carrying the parser's message.
            stateMachine = WorkflowDefinition.build(stateMachineModel.getDefinition());
        } catch (AwlParserException e) {
            throw HttpError.invalidDefinition(e.getMessage());
        }

        String stateMachineName = stateMachineModel.getName();
        // Example: a machine of type STANDARD gets the segment execution in its ARN. Any other
        // type string, including null, gets express.
        String executionType = StateMachineType.STANDARD.name().equals(stateMachineModel.getType()) ? "execution"
                : "express";
        // The ARN depends only on config, the type segment, the machine name and the execution
        // name. Starting the same name twice on the same machine therefore yields the same ARN.
        String executionArn = ArnUtils.createExecutionArn(config.getRegion(), config.getAccount(), executionType,
                stateMachineName, executionName);

        ExecutionModel executionModel = ExecutionModel.builder().executionArn(executionArn)
                .roleArn(stateMachineModel.getRoleArn()).input(jsonInput).name(executionName).startDate(new Date())
                .stateMachineArn(stateMachineModel.getStateMachineArn()).status(ExecutionStatus.RUNNING)
                .stateMachineModel(stateMachineModel).build();
        // The exact Date object is kept so that the check below compares references with ==. A
        // date with an equal value but a different object still counts as different.
        final Date startDate = executionModel.getStartDate();
        // Only persist standard workflow information
        if (StateMachineType.STANDARD.name().equals(stateMachineModel.getType())) {
            // The model returned by the repo replaces the local one. For an express machine this
            // line is skipped and the locally built model is kept.
            executionModel = executionRepo.createExecution(executionModel);
        }
        // Persistence happens before this call, so a standard execution is already stored when the
        // runtime begins running it. A repeated start of a running execution gets that run back
        // from the repo, with its own start date, and does not start it again.
        if (executionModel.getStartDate() == startDate) {
            sfnRuntime.startExecution(stateMachine, executionModel, stateMachineModel.getLoggingConfiguration());
        }

        // Returns the ARN computed here together with the start date from the final model; for a
        // repeated start this is the earlier run's date.
        return new StartExecutionResult().withExecutionArn(executionArn).withStartDate(executionModel.getStartDate());
    }

    @Override
    public String operationName() {
        return StartExecution.class.getSimpleName();
    }

}
