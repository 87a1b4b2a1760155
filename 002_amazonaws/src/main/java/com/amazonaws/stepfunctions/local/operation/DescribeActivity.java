/*
 * Answers DescribeActivity by checking the activity ARN, loading the ActivityModel from
 * ActivityRepo and copying its creation date and name into the result. An unknown ARN becomes the
 * error built by HttpError.activityDoesNotExist instead of an empty result.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.DescribeActivityRequest;
import com.amazonaws.services.stepfunctions.model.DescribeActivityResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.model.ActivityModel;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;

import javax.inject.Inject;

public class DescribeActivity extends Handler<DescribeActivityRequest, DescribeActivityResult> {

    private final ActivityRepo activityRepo;

    @Inject
    public DescribeActivity(ActivityRepo activityRepo) {
        super(DescribeActivityRequest.class, DescribeActivityResult.class);
        this.activityRepo = activityRepo;
    }

    @Override
    public DescribeActivityResult handle(DescribeActivityRequest describeActivityRequest) {
        // The ARN is read once and reused for the check, the lookup, the error and the echoed
        // result field.
        final String activityArn = describeActivityRequest.getActivityArn();
        Validation.validateActivityArn(activityArn);

        final ActivityModel activity = activityRepo.getActivity(activityArn);
        if (activity == null) {
            throw HttpError.activityDoesNotExist(activityArn);
        }

        // The ARN in the result is the one from the request, not one read back from the model.
        return new DescribeActivityResult()
                .withActivityArn(activityArn)
                .withCreationDate(activity.getCreationDate())
                .withName(activity.getName());
    }

    @Override
    public String operationName() {
        return DescribeActivity.class.getSimpleName();
    }
}
