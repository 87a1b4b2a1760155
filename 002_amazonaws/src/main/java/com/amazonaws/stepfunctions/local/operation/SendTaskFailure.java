/*
 * Handles a request that reports a task as failed. The error and cause text are checked first, the
 * task token is resolved through the token manager, and the failure is then recorded under that
 * token's string in the status-update repo. Each lookup maps to its own HTTP error: a token the
 * manager does not know becomes an invalid-token error, while a known token whose update is
 * rejected becomes a timed-out error keyed by the token's key.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.SendTaskFailureRequest;
import com.amazonaws.services.stepfunctions.model.SendTaskFailureResult;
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
public class SendTaskFailure extends Handler<SendTaskFailureRequest, SendTaskFailureResult> {
    private final ActivityRepo activityRepo;
    private final TokenStatusUpdateRepo tokenStatusUpdateRepo;
    private final TokenManager tokenManager;

    @Inject
    public SendTaskFailure(ActivityRepo activityRepo, TokenStatusUpdateRepo tokenStatusUpdateRepo,
            TokenManager tokenManager) {
        super(SendTaskFailureRequest.class, SendTaskFailureResult.class);
        this.activityRepo = activityRepo;
        this.tokenStatusUpdateRepo = tokenStatusUpdateRepo;
        this.tokenManager = tokenManager;
    }

    @Override
    public SendTaskFailureResult handle(SendTaskFailureRequest input) {
        // Validation runs before any lookup, so a malformed error or cause is rejected even when
        // the token is unknown.
        Validation.validateError(input.getError());
        Validation.validateErrorCause(input.getCause());

        Token token = null;
        try {
            // The resolved token supplies two values: the string the repo is keyed by, and the key
            // used in the timed-out error.
            token = tokenManager.getToken(input.getTaskToken());
        } catch (TokenNotFoundException e) {
            throw HttpError.invalidToken(input.getTaskToken());
        }

        try {
            tokenStatusUpdateRepo.updateFailure(token.getTokenString(), input.getError(), input.getCause());
        } catch (TokenNotFoundException e) {
            // The token is known, but its task is no longer waiting for a result
            throw HttpError.taskTimedOut(token.getKey());
        }

        return new SendTaskFailureResult();
    }

    @Override
    public String operationName() {
        // The simple class name, SendTaskFailure, is the name this operation reports.
        return SendTaskFailure.class.getSimpleName();
    }
}
