/*
 * Handles a request that completes a task successfully. The output payload is validated, the task
 * token is resolved through the token manager, and the output is recorded under the token's string
 * in the status-update repo. An unknown token yields an invalid-token HTTP error. A known token
 * that the repo no longer accepts yields a timed-out error keyed by the token's key.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.SendTaskSuccessRequest;
import com.amazonaws.services.stepfunctions.model.SendTaskSuccessResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.Token;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.runtime.exceptions.TokenNotFoundException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SendTaskSuccess extends Handler<SendTaskSuccessRequest, SendTaskSuccessResult> {
    private final ActivityRepo activityRepo;
    private final TokenStatusUpdateRepo tokenStatusUpdateRepo;
    private final TokenManager tokenManager;

    @Inject
    public SendTaskSuccess(ActivityRepo activityRepo, TokenStatusUpdateRepo tokenStatusUpdateRepo,
            TokenManager tokenManager) {
        super(SendTaskSuccessRequest.class, SendTaskSuccessResult.class);
        this.activityRepo = activityRepo;
        this.tokenStatusUpdateRepo = tokenStatusUpdateRepo;
        this.tokenManager = tokenManager;
    }

    @Override
    public SendTaskSuccessResult handle(SendTaskSuccessRequest input) {
        // The second argument labels the payload being checked as the output field. The check runs
        // before the token lookup, so a bad payload is rejected even when the token is unknown.
        Validation.validatePayload(input.getOutput(), "output");

        Token token = null;
        try {
            // The resolved token carries both the string the repo expects and the key reported on
            // timeout.
            token = tokenManager.getToken(input.getTaskToken());
        } catch (TokenNotFoundException e) {
            throw HttpError.invalidToken(input.getTaskToken());
        }

        try {
            // The output string is passed on as received; nothing here parses or transforms it.
            tokenStatusUpdateRepo.updateSuccess(token.getTokenString(), input.getOutput());
        } catch (TokenNotFoundException e) {
            // The token is known, but its task is no longer waiting for a result
            throw HttpError.taskTimedOut(token.getKey());
        }

        return new SendTaskSuccessResult();
    }

    @Override
    public String operationName() {
        // The simple class name, SendTaskSuccess, is the name this operation reports.
        return SendTaskSuccess.class.getSimpleName();
    }
}
