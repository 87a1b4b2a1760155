/*
 * Hands one pending task to a worker polling an activity. After checking the ARN and confirming
 * that the activity exists in ActivityRepo, it polls TokenManager for a token under that ARN. It
 * then marks the token as started for the named worker in TokenStatusUpdateRepo and returns the
 * token's input and token string. When no token comes back, or the status repo no longer knows the
 * token, the result is empty rather than an error.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.GetActivityTaskRequest;
import com.amazonaws.services.stepfunctions.model.GetActivityTaskResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.model.ActivityModel;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.Token;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.runtime.exceptions.TokenKeyNotFoundException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.TokenNotFoundException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GetActivityTask extends Handler<GetActivityTaskRequest, GetActivityTaskResult> {

    private final ActivityRepo activityRepo;
    private final TokenStatusUpdateRepo statusUpdateTokenRepo;
    private final TokenManager tokenManager;

    @Inject
    public GetActivityTask(ActivityRepo activityRepo, TokenStatusUpdateRepo statusUpdateTokenRepo, TokenManager tokenManager) {
        super(GetActivityTaskRequest.class, GetActivityTaskResult.class);
        this.activityRepo = activityRepo;
        this.statusUpdateTokenRepo = statusUpdateTokenRepo;
        this.tokenManager = tokenManager;
    }

    @Override
    public GetActivityTaskResult handle(GetActivityTaskRequest getActivityTaskRequest) {
        Validation.validateActivityArn(getActivityTaskRequest.getActivityArn());

        // This repo check comes before polling, so an unknown activity fails without touching the
        // TokenManager.
        ActivityModel activity = activityRepo.getActivity(getActivityTaskRequest.getActivityArn());
        if (activity == null) {
            throw HttpError.activityDoesNotExist(getActivityTaskRequest.getActivityArn());
        }

        Token token = null;
        try {
            // A TokenKeyNotFoundException is reported with the same missing-activity error as the
            // repo check above.
            token = tokenManager.pollToken(getActivityTaskRequest.getActivityArn());
        } catch (TokenKeyNotFoundException e) {
            throw HttpError.activityDoesNotExist(getActivityTaskRequest.getActivityArn());
        }

        // no task available yet
        if (token == null) {
            return new GetActivityTaskResult();
        }

        try {
            // The token has already been polled by this point. On TokenNotFoundException the
            // caller gets an empty result with no input or token.
            statusUpdateTokenRepo.updateStarted(token.getTokenString(), getActivityTaskRequest.getWorkerName());
        } catch (TokenNotFoundException e) {
            return new GetActivityTaskResult();
        }

        // The task token returned here is the string the worker later needs to identify this task.
        return new GetActivityTaskResult()
                .withInput(token.getInput())
                .withTaskToken(token.getTokenString());
    }

    @Override
    public String operationName() {
        return GetActivityTask.class.getSimpleName();
    }
}
