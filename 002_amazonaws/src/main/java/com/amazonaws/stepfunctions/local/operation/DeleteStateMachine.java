/*
 * Handles DeleteStateMachine by checking the ARN, looking the state machine up in StateMachineRepo
 * and, if it exists, writing it back with status DELETING. The record is only updated here, never
 * removed. The response carries no fields, whatever the lookup found.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.DeleteStateMachineRequest;
import com.amazonaws.services.stepfunctions.model.DeleteStateMachineResult;
import com.amazonaws.services.stepfunctions.model.StateMachineStatus;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.model.StateMachineModel;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;

import javax.inject.Inject;

public class DeleteStateMachine extends Handler<DeleteStateMachineRequest, DeleteStateMachineResult> {
    private final StateMachineRepo stateMachineRepo;

    @Inject
    public DeleteStateMachine(StateMachineRepo stateMachineRepo) {
        super(DeleteStateMachineRequest.class, DeleteStateMachineResult.class);
        this.stateMachineRepo = stateMachineRepo;
    }

    @Override
    public DeleteStateMachineResult handle(DeleteStateMachineRequest deleteStateMachineRequest) {
        // The check comes before any repo access.
        Validation.validateStateMachineArn(deleteStateMachineRequest.getStateMachineArn());

        StateMachineModel model = stateMachineRepo.getStateMachine(deleteStateMachineRequest.getStateMachineArn());
        if (model != null) {
            // The model with status set to DELETING goes to updateStateMachine. An unknown ARN
            // skips this step and still gets the empty result below.
            stateMachineRepo.updateStateMachine(model.withStatus(StateMachineStatus.DELETING));
        }

        // Even returning a 200 if the state machine doesn't exist
        return new DeleteStateMachineResult();
    }

    @Override
    public String operationName() {
        // The operation name is the simple class name, "DeleteStateMachine".
        return DeleteStateMachine.class.getSimpleName();
    }
}
