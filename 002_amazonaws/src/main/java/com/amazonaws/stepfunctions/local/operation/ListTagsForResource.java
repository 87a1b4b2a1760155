/*
 * Returns the tags of one resource ARN. After ARN validation it asks the injected tag client for
 * that ARN's tags and places the collection in the result as received.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.ListTagsForResourceRequest;
import com.amazonaws.services.stepfunctions.model.ListTagsForResourceResult;
import com.amazonaws.services.stepfunctions.model.Tag;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import java.util.Collection;

import javax.inject.Inject;

public class ListTagsForResource extends Handler<ListTagsForResourceRequest, ListTagsForResourceResult> {

    private final MockTagrisClient tagrisClient;

    @Inject
    public ListTagsForResource(MockTagrisClient tagrisClient) {
        super(ListTagsForResourceRequest.class, ListTagsForResourceResult.class);
        this.tagrisClient = tagrisClient;
    }

    @Override
    public ListTagsForResourceResult handle(ListTagsForResourceRequest request) {
        String arn = request.getResourceArn();
        // It uses the generic validateArn rather than a state machine or execution specific check.
        Validation.validateArn(arn);
        Collection<Tag> tags = tagrisClient.listTagsForResource(arn);
        return new ListTagsForResourceResult().withTags(tags);
    }

    /**
     * The operation name is the simple class name, ListTagsForResource.
     */
    @Override
    public String operationName() {
        return ListTagsForResource.class.getSimpleName();
    }
}
