/*
 * Reports the state machine behind an execution. It checks the execution ARN, loads the
 * ExecutionModel from ExecutionRepo and reads the StateMachineModel held by that execution rather
 * than querying StateMachineRepo. Definition, name, role ARN and ARN come from that model. The
 * update date falls back to the creation date when no update was recorded. An unknown execution
 * ARN raises HttpError.executionDoesNotExist.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.DescribeStateMachineForExecutionRequest;
import com.amazonaws.services.stepfunctions.model.DescribeStateMachineForExecutionResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.StateMachineModel;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DescribeStateMachineForExecution extends Handler<DescribeStateMachineForExecutionRequest, DescribeStateMachineForExecutionResult> {
    private final ExecutionRepo executionRepo;

    @Inject
    public DescribeStateMachineForExecution(ExecutionRepo executionRepo) {
        super(DescribeStateMachineForExecutionRequest.class, DescribeStateMachineForExecutionResult.class);
        this.executionRepo = executionRepo;
    }

    @Override
    public DescribeStateMachineForExecutionResult handle(DescribeStateMachineForExecutionRequest describeStateMachineForExecutionRequest) {
        final String executionArn = describeStateMachineForExecutionRequest.getExecutionArn();
        Validation.validateStandardExecutionArn(executionArn);

        final ExecutionModel executionModel = executionRepo.getExecution(executionArn);
        if (executionModel == null) {
            throw HttpError.executionDoesNotExist(executionArn);
        }

        // Every stored execution is assumed to hold a non-null state machine model; otherwise the
        // date reads below throw.
        final StateMachineModel stateMachineModel = executionModel.getStateMachineModel();

        // The creation date is read only to serve as the fallback for a missing update date; it is
        // not set on the result as a field of its own.
        final Date stateMachineCreationDate = stateMachineModel.getCreationDate();
        final Date stateMachineUpdateDate = stateMachineModel.getUpdateDate();

        // Example: with a creation date set and a null update date, updateDate equals the creation
        // date. When both dates are set, the update date wins.
        return new DescribeStateMachineForExecutionResult()
                .withDefinition(stateMachineModel.getDefinition())
                .withName(stateMachineModel.getName())
                .withRoleArn(stateMachineModel.getRoleArn())
                .withStateMachineArn(stateMachineModel.getStateMachineArn())
                .withUpdateDate(stateMachineUpdateDate == null ? stateMachineCreationDate : stateMachineModel.getUpdateDate());
    }

    @Override
    public String operationName() {
        return DescribeStateMachineForExecution.class.getSimpleName();
    }
}
