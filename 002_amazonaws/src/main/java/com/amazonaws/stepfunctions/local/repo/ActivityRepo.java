/*
 * Keeps activity models in memory, keyed by activity ARN. Every read and write locks the one
 * shared map, so threads see a consistent view.
 */
package com.amazonaws.stepfunctions.local.repo;

import com.amazonaws.annotation.ThreadSafe;
import com.amazonaws.stepfunctions.local.model.ActivityModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
@ThreadSafe
public class ActivityRepo {

    /**
     * Guarded by its own monitor, and every method below synchronizes on it.
     */
    private final Map<String, ActivityModel> activities = new HashMap<>();

    @Inject
    public ActivityRepo() {
    }

    /**
     * Create is idempotent by ARN. If the ARN is already present, the stored model is kept and
     * returned, so a second create with different fields gets the first model back unchanged.
     */
    public ActivityModel createActivity(final ActivityModel activity) {
        final String activityArn = activity.getActivityArn();
        synchronized (activities) {
            if (!activities.containsKey(activityArn)) {
                activities.put(activityArn, activity);
            }
            return activities.get(activityArn);
        }
    }

    public ActivityModel getActivity(final String activityArn) {
        synchronized (activities) {
            return activities.get(activityArn);
        }
    }

    /**
     * Returns a snapshot list, so later creates or deletes do not change it.
     */
    public List<ActivityModel> getActivities() {
        synchronized (activities) {
            return new ArrayList<>(activities.values());
        }
    }

    public void deleteActivity(final String activityArn) {
        synchronized (activities) {
            activities.remove(activityArn);
        }
    }

}
