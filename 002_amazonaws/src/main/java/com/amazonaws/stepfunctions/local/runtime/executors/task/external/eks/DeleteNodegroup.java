/*
 * Deletes an EKS nodegroup as a synchronous service task. invoke sends the request to the injected
 * client as is, getRequiredFields names ClusterName and NodegroupName, and serviceName returns
 * eks.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.DeleteNodegroupRequest;
import com.amazonaws.services.eks.model.DeleteNodegroupResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class DeleteNodegroup extends SyncServiceAPI<DeleteNodegroupRequest, DeleteNodegroupResult> {
    private final AmazonEKS eks;
    /**
     * Built per instance, and every caller of getRequiredFields receives this same set object.
     */
    private final Set<String> requiredFields =
            Stream.of("ClusterName", "NodegroupName").collect(Collectors.toSet());

    @Override
    protected Set<String> getRequiredFields() {
        return requiredFields;
    }

    @Inject
    public DeleteNodegroup(AmazonEKS eks) {
        super(DeleteNodegroupRequest.class, DeleteNodegroupResult.class);
        this.eks = eks;
    }

    /**
     * Any exception thrown by the client propagates unchanged.
     */
    @Override
    public DeleteNodegroupResult invoke(DeleteNodegroupRequest request) {
        return eks.deleteNodegroup(request);
    }

    @Override
    public String serviceName() {
        return "eks";
    }
}
