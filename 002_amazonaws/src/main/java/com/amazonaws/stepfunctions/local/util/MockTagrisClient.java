package com.amazonaws.stepfunctions.local.util;

import com.amazonaws.services.stepfunctions.model.Tag;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.model.ActivityModel;
import com.amazonaws.stepfunctions.local.model.StateMachineModel;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.repo.TagRepo;
import com.amazonaws.stepfunctions.local.util.Arn.ParsedArn;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Mock TagrisClient for local use. This enables the storing and retrieval of tags for activities and
 * state machines.
 */
@Singleton
public class MockTagrisClient {

    private final ActivityRepo activityRepo;
    private final StateMachineRepo stateMachineRepo;
    private final TagRepo tagRepo;

    @Inject
    public MockTagrisClient(ActivityRepo activityRepo, StateMachineRepo stateMachineRepo, TagRepo tagRepo) {
        this.activityRepo = activityRepo;
        this.stateMachineRepo = stateMachineRepo;
        this.tagRepo = tagRepo;
    }

    /**
     * Checks if the resource exists and returns the unique id based on the resource type:
     *  - For activity resources: the creation date
     *  - For state machine resources: the state machine version
     *
     * @param arn the ARN of the resource to be tagged
     * @return the unique id of the resource
     */
    private String getUniqueIdIfResourceExists(String arn) {
        Validation.validateArn(arn);
        ParsedArn resourceArn = ParsedArn.fromArn(arn);

        if (resourceArn == null) {
            throw HttpError.resourceNotFound("No matching valid patterns found for arn: '" + arn + "'");
        }

        if (resourceArn.isActivityArn()) {
            ActivityModel activity = activityRepo.getActivity(resourceArn.getArn());
            if (activity == null) {
                throw HttpError.resourceNotFound("Activity with arn: " + resourceArn.getArn());
            }
            // For activities the id is the creation date as a string. For state machines it is the
            // version.
            return String.valueOf(activity.getCreationDate());
        }

        if (resourceArn.isStateMachineArn()) {
            StateMachineModel stateMachine = stateMachineRepo.getStateMachine(resourceArn.getArn());
            if (stateMachine == null) {
                throw HttpError.resourceNotFound("StateMachine with arn: " + resourceArn.getArn());
            }
            return String.valueOf(stateMachine.getVersion());
        }

        throw HttpError.resourceNotFound(
                arn + ". Only state machine and activity ARNs are supported");
    }

    /**
     * Tags a resource with the given list of tags
     *
     * @param resourceArn the ARN of the resource to be tagged
     * @param tags the new or updated tags
     */
    public void tagResource(String resourceArn, Collection<Tag> tags) {
        // A null or empty tag collection does nothing. There is no validation and no existence
        // check, so even an unknown ARN raises no error.
        if (tags != null && !tags.isEmpty()) {
            // Tags are validated before the resource lookup, so malformed tags are reported even
            // for a missing resource.
            Validation.validateTags(tags);
            tagRepo.addTags(resourceArn, getUniqueIdIfResourceExists(resourceArn), tags);
        }
    }

    /**
     * Removes the given tag keys from the resource's list of tags
     *
     * @param resourceArn the ARN of the resource to be untagged
     * @param tagKeys the list of tag keys to be untagged
     */
    public void untagResource(String resourceArn, Collection<String> tagKeys) {
        // As with tagging, null or empty keys skip both validation and the existence check.
        if (tagKeys != null && !tagKeys.isEmpty()) {
            Validation.validateTagKeys(tagKeys);
            tagRepo.removeTags(resourceArn, getUniqueIdIfResourceExists(resourceArn), tagKeys);
        }
    }

    /**
     * Deletes all the tags associated with a given resource.
     *
     * @param resourceArn the ARN of the resource (i.e. activity or state machine) to be completely untagged
     */
    public void untagResource(String resourceArn) {
        // Unlike the keyed overload, this always checks existence and throws resourceNotFound for
        // a missing resource.
        tagRepo.removeAllTags(resourceArn, getUniqueIdIfResourceExists(resourceArn));
    }

    /**
     * Returns list of tags for a resource
     *
     * @param resourceArn the ARN of the resource for which the tags will be returned
     * @return the tags of the resource
     */
    public Collection<Tag> listTagsForResource(String resourceArn) {
        // Only the ARN format is checked. Existence is not checked and no unique id is passed, so
        // the call returns whatever TagRepo holds under this ARN.
        Validation.validateArn(resourceArn);
        return tagRepo.getAllTags(resourceArn);
    }
}
