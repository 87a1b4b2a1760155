/*
 * Wraps the EKS create-Fargate-profile call as a synchronous service task. The constructor
 * registers the request and result classes with SyncServiceAPI, and invoke passes the request
 * straight to the injected EKS client and returns its result. The class reports four required
 * field names and the service key eks.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.CreateFargateProfileRequest;
import com.amazonaws.services.eks.model.CreateFargateProfileResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class CreateFargateProfile extends SyncServiceAPI<CreateFargateProfileRequest, CreateFargateProfileResult> {
    private final AmazonEKS eks;
    /**
     * Collected into a set, so the iteration order of the four names is not fixed. The same
     * instance is returned on every call.
     */
    private final Set<String> requiredFields =
            Stream.of("ClusterName", "FargateProfileName", "PodExecutionRoleArn", "Selectors")
                    .collect(Collectors.toSet());

    @Override
    protected Set<String> getRequiredFields() {
        return requiredFields;
    }

    @Inject
    public CreateFargateProfile(AmazonEKS eks) {
        super(CreateFargateProfileRequest.class, CreateFargateProfileResult.class);
        this.eks = eks;
    }

    @Override
    public CreateFargateProfileResult invoke(CreateFargateProfileRequest request) {
        return eks.createFargateProfile(request);
    }

    @Override
    public String serviceName() {
        return "eks";
    }
}
