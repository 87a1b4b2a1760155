/*
 * Lists activities page by page. It reads all activities from the repo and checks the next token
 * against their count and the page size. Each activity is mapped to a list item carrying ARN,
 * creation date and name, then the token offset is skipped and the page is limited. No sort is
 * applied, so items keep the order the repo returns them in.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.ActivityListItem;
import com.amazonaws.services.stepfunctions.model.ListActivitiesRequest;
import com.amazonaws.services.stepfunctions.model.ListActivitiesResult;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.model.ActivityModel;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ListActivities extends Handler<ListActivitiesRequest, ListActivitiesResult> {

    private final ActivityRepo activityRepo;

    @Inject
    public ListActivities(ActivityRepo activityRepo) {
        super(ListActivitiesRequest.class, ListActivitiesResult.class);
        this.activityRepo = activityRepo;
    }

    @Override
    public ListActivitiesResult handle(ListActivitiesRequest input) {
        List<ActivityModel> activities = activityRepo.getActivities();
        int activitiesCount = activities.size();

        String nextToken = input.getNextToken();
        // The token is checked against the full activity count; a null token means the first page.
        Validation.validateNextToken(nextToken, activitiesCount);

        // A missing maxResults defaults to 100 before it is validated.
        int maxResults = input.getMaxResults() == null ? 100 : input.getMaxResults();
        Validation.validateMaxResults(maxResults);

        long skip = nextToken == null ? 0 : Long.valueOf(nextToken);

        // limit short-circuits the stream, so activities past the end of the page are never
        // mapped.
        List<ActivityListItem> activityItems = activities.stream().map(activity -> {
            ActivityListItem item = new ActivityListItem();
            item.setActivityArn(activity.getActivityArn());
            item.setCreationDate(activity.getCreationDate());
            item.setName(activity.getName());
            return item;
        }).skip(skip).limit(maxResults).collect(Collectors.toList());

        // Example: 5 activities, maxResults 2, no token. The page holds items 1 and 2, and 2 < 5
        // gives token "2". With token "4" the page holds one item, and 6 >= 5 ends paging.
        long nextResultIndex = skip + maxResults;
        nextToken = nextResultIndex >= activitiesCount ? null : Long.toString(nextResultIndex);
        return new ListActivitiesResult().withActivities(activityItems).withNextToken(nextToken);
    }

    @Override
    public String operationName() {
        return ListActivities.class.getSimpleName();
    }
}
