/*
 * Handles the delete-activity request: it checks the ARN, removes the tags for that ARN and then
 * deletes the activity from the repo.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.DeleteActivityRequest;
import com.amazonaws.services.stepfunctions.model.DeleteActivityResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DeleteActivity extends Handler<DeleteActivityRequest, DeleteActivityResult> {

    private final ActivityRepo activityRepo;
    private final MockTagrisClient tagrisClient;

    @Inject
    public DeleteActivity(ActivityRepo activityRepo, MockTagrisClient tagrisClient) {
        super(DeleteActivityRequest.class, DeleteActivityResult.class);
        this.activityRepo = activityRepo;
        this.tagrisClient = tagrisClient;
    }

    @Override
    public DeleteActivityResult handle(DeleteActivityRequest request) {
        Validation.validateActivityArn(request.getActivityArn());
        // Only HttpError is swallowed here; any other exception from untagging ends the call
        // before the activity is deleted.
        try {
            tagrisClient.untagResource(request.getActivityArn());
        } catch (HttpError e) {
            // untagging failures are ignored; the activity is deleted regardless
        }
        // Deletion runs only after the ARN has passed validation, and success is reported as an
        // empty result.
        activityRepo.deleteActivity(request.getActivityArn());
        return new DeleteActivityResult();
    }

    @Override
    public String operationName() {
        return DeleteActivity.class.getSimpleName();
    }

}
