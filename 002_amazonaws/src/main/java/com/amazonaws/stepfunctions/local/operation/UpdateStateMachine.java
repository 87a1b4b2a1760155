/*
 * Applies a partial update to a stored state machine. After validating the ARN and requiring at
 * least one of definition, role ARN or logging configuration, it copies the current model into a
 * builder, validates and sets each supplied field, and writes the result back only if it differs.
 * It then rereads the model so the reply carries the date the repository recorded.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;
import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.services.stepfunctions.model.UpdateStateMachineRequest;
import com.amazonaws.services.stepfunctions.model.UpdateStateMachineResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.model.StateMachineModel;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.runtime.Log;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UpdateStateMachine extends Handler<UpdateStateMachineRequest, UpdateStateMachineResult> {
  private final StateMachineRepo stateMachineRepo;
  private final WorkflowValidator validator;

  @Inject
  public UpdateStateMachine(StateMachineRepo stateMachineRepo, WorkflowValidator validator) {
    super(UpdateStateMachineRequest.class, UpdateStateMachineResult.class);
    this.stateMachineRepo = stateMachineRepo;
    this.validator = validator;
  }

  @Override
  public UpdateStateMachineResult handle(UpdateStateMachineRequest input) {
    String stateMachineArn = input.getStateMachineArn();
    Validation.validateStateMachineArn(stateMachineArn);
    String definition = input.getDefinition();
    String roleArn = input.getRoleArn();
    LoggingConfiguration loggingConfiguration = input.getLoggingConfiguration();
    // With all three fields absent there is nothing to change, so the request is rejected before
    // the repository is read.
    if (definition == null && roleArn == null && loggingConfiguration == null) {
      throw HttpError.invalidParameterValue("Either the definition, the role ARN, or the LoggingConfiguration must be specified");
    }

    // check if update machine exists
    StateMachineModel curModel = stateMachineRepo.getStateMachine(stateMachineArn);
    if (curModel == null) {
      throw HttpError.stateMachineDoesNotExist(stateMachineArn);
    }

    StateMachineModel.StateMachineModelBuilder curModelBuilder = curModel.toBuilder();
    if (definition != null) {
      // The definition is checked against the type already stored, since this request cannot
      // change the type; StateMachineType.valueOf throws IllegalArgumentException if the stored
      // string names no enum constant.
      Validation.validateDefinition(validator, definition, StateMachineType.valueOf(curModel.getType()));
      curModelBuilder.definition(definition);
    }

    if (roleArn != null) {
      Validation.validateRoleArn(roleArn);
      curModelBuilder.roleArn(roleArn);
    } else {
      // A missing role ARN only logs a warning; the builder keeps the stored role from toBuilder.
      Log.warn("Role arn is not provided, validation is skipped although this is required in AWS Step Functions.");
    }

    if (loggingConfiguration != null) {
      Validation.validateLoggingConfiguration(loggingConfiguration);
      curModelBuilder.loggingConfiguration(loggingConfiguration);
    }

    // skip the update when it changes nothing
    StateMachineModel newModel = curModelBuilder.build();
    // Every validation above runs before this point, so a rejected field leaves the repository
    // untouched; an update that repeats the stored values skips the write.
    if (!curModel.equals(newModel)) {
      stateMachineRepo.updateStateMachine(newModel);
    }

    // fetch new model for updated date
    StateMachineModel updatedModel = stateMachineRepo.getStateMachine(stateMachineArn);
    Date creationDate = updatedModel.getCreationDate();
    Date updateDate = updatedModel.getUpdateDate();

    // Falls back to the creation date when no update date is recorded. For example, if the
    // repository left the update date null at creation, an "update" that repeats the stored
    // definition skips the write and replies with the creation date.
    return new UpdateStateMachineResult().withUpdateDate(updateDate == null ? creationDate : updateDate);
  }

  @Override
  public String operationName() {
    return UpdateStateMachine.class.getSimpleName();
  }
}
