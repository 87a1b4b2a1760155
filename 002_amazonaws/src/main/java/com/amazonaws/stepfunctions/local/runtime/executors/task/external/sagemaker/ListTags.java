/*
 * Wraps the SageMaker ListTags call as a synchronous service API: it registers the request and
 * result classes with the base class and forwards each request unchanged to the injected client.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.ListTagsRequest;
import com.amazonaws.services.sagemaker.model.ListTagsResult;

import javax.inject.Inject;

public class ListTags extends SageMakerAPI<ListTagsRequest, ListTagsResult> {

  @Inject
  public ListTags(AmazonSageMaker sagemaker) {
    super(ListTagsRequest.class, ListTagsResult.class, sagemaker);
  }

  @Override
  public ListTagsResult invoke(ListTagsRequest request) {
    return sagemaker.listTags(request);
  }
}
