/*
 * Returns a stored state machine's details for DescribeStateMachine. After checking the ARN, it
 * fetches the StateMachineModel from StateMachineRepo and copies these fields into the result:
 * name, status, definition, creation date, role ARN, ARN, type and logging configuration. A
 * missing ARN raises the error from HttpError.stateMachineDoesNotExist. DeleteStateMachine only
 * sets the status to DELETING, so a deleted machine is still found here and reported with that
 * status.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.DescribeStateMachineRequest;
import com.amazonaws.services.stepfunctions.model.DescribeStateMachineResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.model.StateMachineModel;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DescribeStateMachine extends Handler<DescribeStateMachineRequest, DescribeStateMachineResult> {
    private final StateMachineRepo stateMachineRepo;

    @Inject
    public DescribeStateMachine(StateMachineRepo stateMachineRepo) {
        super(DescribeStateMachineRequest.class, DescribeStateMachineResult.class);
        this.stateMachineRepo = stateMachineRepo;
    }

    @Override
    public DescribeStateMachineResult handle(DescribeStateMachineRequest describeStateMachineRequest) {
        Validation.validateStateMachineArn(describeStateMachineRequest.getStateMachineArn());

        final StateMachineModel stateMachine = stateMachineRepo.getStateMachine(describeStateMachineRequest.getStateMachineArn());

        // Only a missing record is an error here; a machine in any status, including DELETING,
        // goes on to the result.
        if (stateMachine == null) {
            throw HttpError.stateMachineDoesNotExist(describeStateMachineRequest.getStateMachineArn());
        }

        // The status must be non-null or toString throws. Unlike in DescribeExecution, the ARN in
        // the result comes from the model rather than from the request.
        return new DescribeStateMachineResult()
                .withName(stateMachine.getName())
                .withStatus(stateMachine.getStatus().toString())
                .withDefinition(stateMachine.getDefinition())
                .withCreationDate(stateMachine.getCreationDate())
                .withRoleArn(stateMachine.getRoleArn())
                .withStateMachineArn(stateMachine.getStateMachineArn())
                .withType(stateMachine.getType())
                .withLoggingConfiguration(stateMachine.getLoggingConfiguration());
    }

    @Override
    public String operationName() {
        return DescribeStateMachine.class.getSimpleName();
    }
}
