/*
 * Handles the create-state-machine request. It validates the name and type, then validates the
 * definition against the chosen type, checks logging settings only for EXPRESS machines and the
 * role ARN only when one is given. It then stores an ACTIVE model under an ARN built from region,
 * account and name. After storing, it reads the model back by ARN and compares definitions, so
 * only a matching definition goes on to tagging and returns the stored creation date.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.services.stepfunctions.model.CreateStateMachineRequest;
import com.amazonaws.services.stepfunctions.model.CreateStateMachineResult;
import com.amazonaws.services.stepfunctions.model.StateMachineStatus;
import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.model.StateMachineModel;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.Log;
import com.amazonaws.stepfunctions.local.util.Arn.ArnUtils;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CreateStateMachine extends Handler<CreateStateMachineRequest, CreateStateMachineResult> {

    private final StateMachineRepo stateMachineRepo;
    private final Config config;
    private final WorkflowValidator validator;
    private final MockTagrisClient tagrisClient;

    @Inject
    public CreateStateMachine(StateMachineRepo stateMachineRepo, Config config, WorkflowValidator validator, MockTagrisClient tagrisClient) {
        super(CreateStateMachineRequest.class, CreateStateMachineResult.class);
        this.stateMachineRepo = stateMachineRepo;
        this.config = config;
        this.validator = validator;
        this.tagrisClient = tagrisClient;
    }

    @Override
    public CreateStateMachineResult handle(CreateStateMachineRequest request) {
        Validation.validateName(request.getName());
        Validation.validateStateMachineType(request.getType());
        // Apply default state machine type if not provided
        StateMachineType stateMachineType = request.getType() == null ? StateMachineType.STANDARD : StateMachineType.valueOf(request.getType());

        // The definition is validated against the resolved type, so an omitted type is checked as
        // STANDARD.
        Validation.validateDefinition(validator, request.getDefinition(), stateMachineType);
        // Logging configuration is only validated for EXPRESS; for STANDARD it is stored
        // unchecked.
        if (stateMachineType == StateMachineType.EXPRESS) {
            Validation.validateLoggingConfiguration(request.getLoggingConfiguration());
        }

        if (request.getRoleArn() != null) {
            Validation.validateRoleArn(request.getRoleArn());
        } else {
            // A missing role ARN only logs a warning, and the model is then stored with a null
            // role ARN.
            Log.warn("Role arn is not provided, validation is skipped although this is required in AWS Step Functions.");
        }

        String stateMachineArn = ArnUtils.createStateMachineArn(config.getRegion(), config.getAccount(), request.getName());

        StateMachineModel model = StateMachineModel.builder()
                .creationDate(new Date())
                .definition(request.getDefinition())
                .name(request.getName())
                .roleArn(request.getRoleArn())
                .stateMachineArn(stateMachineArn)
                .status(StateMachineStatus.ACTIVE)
                .type(String.valueOf(stateMachineType))
                .loggingConfiguration(request.getLoggingConfiguration())
                .build();

        stateMachineRepo.createStateMachine(model);

        // A stored state machine with a different definition means the name is already taken
        StateMachineModel describedStateMachine = stateMachineRepo.getStateMachine(stateMachineArn);
        // String equals is exact, so two definitions that differ only in whitespace or key order
        // count as different.
        if (!describedStateMachine.getDefinition().equals(request.getDefinition())) {
            throw HttpError.stateMachineAlreadyExists(stateMachineArn);
        }

        // Tags are applied only after the definition check passes, so a rejected request leaves no
        // tags on the ARN.
        tagrisClient.tagResource(stateMachineArn, request.getTags());

        // The creation date is read from the stored model, so the response reports whatever date
        // the repo holds for this ARN.
        return new CreateStateMachineResult()
                .withCreationDate(describedStateMachine.getCreationDate())
                .withStateMachineArn(stateMachineArn);
    }

    @Override
    public String operationName() {
        return CreateStateMachine.class.getSimpleName();
    }

}
