/*
 * Polls an EKS Fargate profile after a create call and turns its described status into a running,
 * failed or succeeded async result for the task executor. poll reads the create result held in the
 * context, builds a describe request from its cluster and profile names, sends it through invoke,
 * and maps the returned status. serializeJobDetail renders the describe result as upper camel case
 * JSON, which becomes the payload for both failure and success. The context must hold a
 * CreateFargateProfileResult before poll is called, since poll casts to that type.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.CreateFargateProfileResult;
import com.amazonaws.services.eks.model.DescribeFargateProfileRequest;
import com.amazonaws.services.eks.model.DescribeFargateProfileResult;
import com.amazonaws.services.eks.model.FargateProfileStatus;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import javax.inject.Inject;

public class DescribeCreateFargateProfile extends SyncServiceAPI<DescribeFargateProfileRequest, DescribeFargateProfileResult> implements Poller {

    private final AmazonEKS eks;
    private final ObjectMapper mapper;

    @Inject
    public DescribeCreateFargateProfile(AmazonEKS eks, ObjectMapper mapper) {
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
        // poll calls the EKS client only through this method.
        return eks.describeFargateProfile(describeFargateProfileRequest);
    }

    @Override
    public AsyncAPIResult poll(AsyncAPIContext context) throws ServiceError {
        // The cast throws ClassCastException if the context holds any other result type, and the
        // profile inside it must be non-null for the request below to be built.
        CreateFargateProfileResult createFargateProfileResult = (CreateFargateProfileResult) context.getResult();

        DescribeFargateProfileRequest describeFargateProfileRequest =
                new DescribeFargateProfileRequest()
                        .withClusterName(createFargateProfileResult.getFargateProfile().getClusterName())
                        .withFargateProfileName(createFargateProfileResult.getFargateProfile().getFargateProfileName());
        DescribeFargateProfileResult result = invoke(describeFargateProfileRequest);

        // Only CREATING keeps the task running; the status is a plain string, so it is compared
        // against the enum's text form.
        if (FargateProfileStatus.CREATING.toString().equals(result.getFargateProfile().getStatus())) {
            return AsyncAPIResult.createRunning();
        } else if (FargateProfileStatus.DELETE_FAILED.toString().equals(result.getFargateProfile().getStatus()) ||
                FargateProfileStatus.DELETING.toString().equals(result.getFargateProfile().getStatus()) ||
                FargateProfileStatus.CREATE_FAILED.toString().equals(result.getFargateProfile().getStatus())) {
            // DELETE_FAILED, DELETING and CREATE_FAILED all end the task as failed, with the
            // serialized profile as the failure detail.
            return AsyncAPIResult.createFailure(serializeJobDetail(result));
        } else {
            // Any other status, including ACTIVE or a null status, is reported as success.
            return AsyncAPIResult.createSuccess(serializeJobDetail(result));
        }
    }

    private String serializeJobDetail(DescribeFargateProfileResult result) throws ServiceError {
        try {
            // The naming strategy is set on the injected mapper on every call and stays on that
            // instance afterwards, so a property such as fargateProfile is written as
            // FargateProfile.
            this.mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
            return this.mapper.writeValueAsString(result);
        } catch (Exception e) {
            // Any serialization exception becomes a ServiceError that names only the result class,
            // for example Unable to serialize DescribeFargateProfileResult into json string., and
            // the original exception is not attached.
            throw new ServiceError(String.format("Unable to serialize %s into json string.",
                    result.getClass().getSimpleName()));
        }
    }
}
