/*
 * Handles the TagResource operation by checking that the request carries a tag list and forwarding
 * the resource ARN and tags to the injected MockTagrisClient; it returns an empty result and keeps
 * no state of its own.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.Tag;
import com.amazonaws.services.stepfunctions.model.TagResourceRequest;
import com.amazonaws.services.stepfunctions.model.TagResourceResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TagResource extends Handler<TagResourceRequest, TagResourceResult> {
  private final MockTagrisClient tagrisClient;

  @Inject
  public TagResource(MockTagrisClient tagrisClient) {
    super(TagResourceRequest.class, TagResourceResult.class);
    this.tagrisClient = tagrisClient;
  }

  @Override
  public TagResourceResult handle(TagResourceRequest request) {
    String arn = request.getResourceArn();
    List<Tag> tags = request.getTags();
    // Only a missing list is rejected here, reported against the "tags" member; an empty list and
    // the ARN go to the client unchecked.
    if (tags == null) {
      throw HttpError.validationException(null, "tags", "Member must not be %s", "null");
    }
    tagrisClient.tagResource(arn, tags);
    return new TagResourceResult();
  }

  @Override
  public String operationName() {
    return TagResource.class.getSimpleName();
  }
}
