/*
 * Deletes an EKS cluster as a synchronous service task by passing the request straight to the
 * injected client. The only required field it reports is Name, and the service key is eks.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.DeleteClusterRequest;
import com.amazonaws.services.eks.model.DeleteClusterResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class DeleteCluster extends SyncServiceAPI<DeleteClusterRequest, DeleteClusterResult> {
  private final AmazonEKS eks;
  /**
   * A one-element set. Every getRequiredFields call hands out this same instance.
   */
  private final Set<String> requiredFields = Stream.of("Name").collect(Collectors.toSet());

  @Override
  protected Set<String> getRequiredFields() {
    return requiredFields;
  }

  @Inject
  public DeleteCluster(AmazonEKS eks) {
    super(DeleteClusterRequest.class, DeleteClusterResult.class);
    this.eks = eks;
  }

  @Override
  public DeleteClusterResult invoke(DeleteClusterRequest request) {
    return eks.deleteCluster(request);
  }

  @Override
  public String serviceName() {
    return "eks";
  }
}
