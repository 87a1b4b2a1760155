/*
 * Handles the create-activity request. It checks the name, derives the activity ARN from the
 * configured region and account, stores a new activity with an empty token queue, registers the
 * ARN with the token manager and then tags it. The creation date in the response comes from the
 * model the repo hands back, not from the one built here.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.CreateActivityRequest;
import com.amazonaws.services.stepfunctions.model.CreateActivityResult;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.model.ActivityModel;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.util.Arn.ArnUtils;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CreateActivity extends Handler<CreateActivityRequest, CreateActivityResult> {

    private final ActivityRepo activityRepo;
    private final Config config;
    private final TokenManager tokenManager;
    private final MockTagrisClient tagrisClient;

    @Inject
    public CreateActivity(ActivityRepo activityRepo, Config config, TokenManager tokenManager, MockTagrisClient tagrisClient) {
        super(CreateActivityRequest.class, CreateActivityResult.class);
        this.activityRepo = activityRepo;
        this.config = config;
        this.tokenManager = tokenManager;
        this.tagrisClient = tagrisClient;
    }

    @Override
    public CreateActivityResult handle(CreateActivityRequest request) {
        Validation.validateName(request.getName());

        String activityArn = ArnUtils.createActivityArn(config.getRegion(), config.getAccount(), request.getName());
        // Each activity gets its own empty LinkedBlockingQueue to hold its tokens.
        ActivityModel activityModel = ActivityModel.builder()
                .activityArn(activityArn)
                .creationDate(new Date())
                .name(request.getName())
                .tokens(new LinkedBlockingQueue<>())
                .build();

        // The repo's returned model replaces the local one, so the response reports whatever
        // creation date the repo holds for this ARN.
        activityModel = activityRepo.createActivity(activityModel);
        // Registration happens only after the activity is stored and uses the same ARN as its key.
        tokenManager.register(activityArn);

        // Tagging comes last, so it runs only once storing and registration have both returned.
        tagrisClient.tagResource(activityArn, request.getTags());

        return new CreateActivityResult()
                .withActivityArn(activityArn)
                .withCreationDate(activityModel.getCreationDate());
    }

    @Override
    public String operationName() {
        return CreateActivity.class.getSimpleName();
    }
}
