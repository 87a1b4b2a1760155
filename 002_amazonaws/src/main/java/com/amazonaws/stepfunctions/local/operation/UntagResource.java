/*
 * Handles UntagResource by requiring a list of tag keys and passing it with the resource ARN to
 * the injected MockTagrisClient, then returning an empty result; the removal itself happens in the
 * client.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.UntagResourceRequest;
import com.amazonaws.services.stepfunctions.model.UntagResourceResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import java.util.List;

import javax.inject.Inject;

public class UntagResource extends Handler<UntagResourceRequest, UntagResourceResult> {
  private final MockTagrisClient tagrisClient;

  @Inject
  public UntagResource(MockTagrisClient tagrisClient) {
    super(UntagResourceRequest.class, UntagResourceResult.class);
    this.tagrisClient = tagrisClient;
  }

  @Override
  public UntagResourceResult handle(UntagResourceRequest request) {
    String arn = request.getResourceArn();
    List<String> tagKeys = request.getTagKeys();
    // A null key list fails validation against the "tagKeys" member; an empty list is not rejected
    // and is forwarded as is.
    if (tagKeys == null) {
      throw HttpError.validationException(null, "tagKeys", "Member must not be %s", "null");
    }
    tagrisClient.untagResource(arn, tagKeys);
    return new UntagResourceResult();
  }

  @Override
  public String operationName() {
    return UntagResource.class.getSimpleName();
  }
}
