/*
 * Runs the EKS create-nodegroup call as a synchronous service task. SyncServiceAPI is given the
 * request and result types, and invoke hands the request to the injected client with no changes.
 * getRequiredFields reports ClusterName, NodegroupName, NodeRole and Subnets, and the service key
 * is eks.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.CreateNodegroupRequest;
import com.amazonaws.services.eks.model.CreateNodegroupResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class CreateNodegroup extends SyncServiceAPI<CreateNodegroupRequest, CreateNodegroupResult> {
    private final AmazonEKS eks;
    private final Set<String> requiredFields =
            Stream.of("ClusterName", "NodegroupName", "NodeRole", "Subnets")
                    .collect(Collectors.toSet());

    @Override
    protected Set<String> getRequiredFields() {
        return requiredFields;
    }

    @Inject
    public CreateNodegroup(AmazonEKS eks) {
        super(CreateNodegroupRequest.class, CreateNodegroupResult.class);
        this.eks = eks;
    }

    /**
     * Nothing here validates or retries, so any exception from the client propagates to the
     * caller.
     */
    @Override
    public CreateNodegroupResult invoke(CreateNodegroupRequest request) {
        return eks.createNodegroup(request);
    }

    @Override
    public String serviceName() {
        return "eks";
    }
}
