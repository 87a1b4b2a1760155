/*
 * Deletes an EKS Fargate profile as a synchronous service task. The constructor passes the request
 * and result classes to SyncServiceAPI, and invoke forwards the request to the injected client and
 * returns its result unchanged. The required field names are ClusterName and FargateProfileName,
 * under the service key eks.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.DeleteFargateProfileRequest;
import com.amazonaws.services.eks.model.DeleteFargateProfileResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class DeleteFargateProfile extends SyncServiceAPI<DeleteFargateProfileRequest, DeleteFargateProfileResult> {
    private final AmazonEKS eks;
    private final Set<String> requiredFields =
            Stream.of("ClusterName", "FargateProfileName").collect(Collectors.toSet());

    @Override
    protected Set<String> getRequiredFields() {
        return requiredFields;
    }

    @Inject
    public DeleteFargateProfile(AmazonEKS eks) {
        super(DeleteFargateProfileRequest.class, DeleteFargateProfileResult.class);
        this.eks = eks;
    }

    /**
     * Client exceptions are not caught, so they reach the caller as thrown.
     */
    @Override
    public DeleteFargateProfileResult invoke(DeleteFargateProfileRequest request) {
        return eks.deleteFargateProfile(request);
    }

    @Override
    public String serviceName() {
        return "eks";
    }
}
