/*
 * Runs the EKS create-cluster call as a synchronous service task. The constructor hands the
 * request and result classes to SyncServiceAPI, invoke forwards a request unchanged to the
 * injected client, and getRequiredFields and serviceName report the field names and the service
 * key eks.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.CreateClusterRequest;
import com.amazonaws.services.eks.model.CreateClusterResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class CreateCluster extends SyncServiceAPI<CreateClusterRequest, CreateClusterResult> {
  private final AmazonEKS eks;
  /**
   * Built once per instance, and getRequiredFields returns this same set on every call. The dotted
   * name is a separate entry that sits beside ResourcesVpcConfig.
   */
  private final Set<String> requiredFields =
        Stream.of("Name", "ResourcesVpcConfig", "ResourcesVpcConfig.SubnetIds",  "RoleArn")
                .collect(Collectors.toSet());

  @Override
  protected Set<String> getRequiredFields() {
    return requiredFields;
  }

  @Inject
  public CreateCluster(AmazonEKS eks) {
    super(CreateClusterRequest.class, CreateClusterResult.class);
    this.eks = eks;
  }

  @Override
  public CreateClusterResult invoke(CreateClusterRequest request) {
    return eks.createCluster(request);
  }

  @Override
  public String serviceName() {
    return "eks";
  }

}
