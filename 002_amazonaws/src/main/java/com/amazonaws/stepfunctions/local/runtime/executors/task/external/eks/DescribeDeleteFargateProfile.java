/*
 * Polls for the end of an EKS Fargate profile deletion. poll takes the cluster and profile names
 * from the DeleteFargateProfileResult held in the context and describes that profile through
 * invoke. A described status of DELETE_FAILED ends the task as failed, any other described status
 * keeps it running, and a ResourceNotFoundException means the profile is gone and ends it as
 * succeeded. serializeJobDetail renders the describe result, real or synthesized, as upper camel
 * case JSON for the payloads.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.DeleteFargateProfileResult;
import com.amazonaws.services.eks.model.DescribeFargateProfileRequest;
import com.amazonaws.services.eks.model.DescribeFargateProfileResult;
import com.amazonaws.services.eks.model.FargateProfile;
import com.amazonaws.services.eks.model.FargateProfileStatus;
import com.amazonaws.services.eks.model.ResourceNotFoundException;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import javax.inject.Inject;

public class DescribeDeleteFargateProfile extends SyncServiceAPI<DescribeFargateProfileRequest, DescribeFargateProfileResult> implements Poller {

    private final AmazonEKS eks;
    private final ObjectMapper mapper;

    @Inject
    public DescribeDeleteFargateProfile(AmazonEKS eks, ObjectMapper mapper) {
        super(DescribeFargateProfileRequest.class, DescribeFargateProfileResult.class);
        this.eks = eks;
        this.mapper = mapper;
    }

    @Override
    public String serviceName() {
        return "eks";
    }

    @Override
    public DescribeFargateProfileResult invoke(DescribeFargateProfileRequest describeFargateProfileRequest) {
        return eks.describeFargateProfile(describeFargateProfileRequest);
    }

    @Override
    public AsyncAPIResult poll(AsyncAPIContext context) throws ServiceError {
        // The cast and the profile lookup need a DeleteFargateProfileResult with a non-null
        // profile in the context.
        DeleteFargateProfileResult deleteFargateProfileResult = (DeleteFargateProfileResult) context.getResult();

        DescribeFargateProfileRequest describeFargateProfileRequest = new DescribeFargateProfileRequest()
                .withFargateProfileName(deleteFargateProfileResult.getFargateProfile().getFargateProfileName())
                .withClusterName(deleteFargateProfileResult.getFargateProfile().getClusterName());

        try {
            DescribeFargateProfileResult result = invoke(describeFargateProfileRequest);
            // Only DELETE_FAILED stops polling with a failure; DELETING, ACTIVE or a null status
            // all fall through to the running result at the end.
            if (FargateProfileStatus.DELETE_FAILED.toString().equals(result.getFargateProfile().getStatus())) {
                return AsyncAPIResult.createFailure(serializeJobDetail(result));
            }
        } catch (AmazonServiceException e) {
            if (e instanceof ResourceNotFoundException) {
                // Once the profile is gone the service returns no profile, so the success payload
                // is built from the requested cluster and profile names with status DELETED.
                DescribeFargateProfileResult result = new DescribeFargateProfileResult()
                        .withFargateProfile(new FargateProfile()
                                .withClusterName(describeFargateProfileRequest.getClusterName())
                                .withFargateProfileName(describeFargateProfileRequest.getFargateProfileName())
                                .withStatus("DELETED"));

                return AsyncAPIResult.createSuccess(serializeJobDetail(result));
            } else if ("AccessDeniedException".equals(e.getErrorCode())) {
                // An AccessDeniedException error code fails the task with the raw service message
                // rather than serialized JSON.
                return AsyncAPIResult.createFailure(e.getMessage());
            } else {
                // Other service errors are rethrown and propagate out of poll.
                throw e;
            }
        }

        // Reached only when the describe call succeeded and the status was not DELETE_FAILED.
        return AsyncAPIResult.createRunning();
    }

    private String serializeJobDetail(DescribeFargateProfileResult result) throws ServiceError {
        try {
            // The strategy is set on the injected mapper each time and remains set, so a property
            // such as fargateProfile is written as FargateProfile.
            this.mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
            return this.mapper.writeValueAsString(result);
        } catch (Exception e) {
            // The ServiceError message names only the result class; the underlying exception is
            // dropped.
            throw new ServiceError(String.format("Unable to serialize %s into json string.",
                    result.getClass().getSimpleName()));
        }
    }
}
