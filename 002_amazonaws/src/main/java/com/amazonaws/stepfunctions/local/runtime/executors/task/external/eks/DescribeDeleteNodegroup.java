/*
 * Tracks an EKS node group after a delete request and turns each check into a running, success or
 * failure result for an asynchronous task. poll takes the earlier delete result from the context
 * and builds a describe request with the same node group and cluster names. It then calls invoke
 * and classifies the answer. A DELETE_FAILED status gives failure, and a not-found error gives
 * success with a built node group whose status is "DELETED". An AccessDeniedException error code
 * gives failure carrying the message. Other service errors propagate, and success or failure
 * details are JSON written by the shared mapper.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.DeleteNodegroupResult;
import com.amazonaws.services.eks.model.DescribeNodegroupRequest;
import com.amazonaws.services.eks.model.DescribeNodegroupResult;
import com.amazonaws.services.eks.model.Nodegroup;
import com.amazonaws.services.eks.model.NodegroupStatus;
import com.amazonaws.services.eks.model.ResourceNotFoundException;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import javax.inject.Inject;

public class DescribeDeleteNodegroup extends SyncServiceAPI<DescribeNodegroupRequest, DescribeNodegroupResult> implements Poller {
    private final AmazonEKS eks;
    private final ObjectMapper mapper;

    @Inject
    public DescribeDeleteNodegroup(com.amazonaws.services.eks.AmazonEKS eks, ObjectMapper mapper) {
        super(DescribeNodegroupRequest.class, DescribeNodegroupResult.class);
        this.eks = eks;
        this.mapper = mapper;
    }

    @Override
    public String serviceName() {
        return "eks";
    }

    @Override
    public DescribeNodegroupResult invoke(DescribeNodegroupRequest describeNodegroupRequest) {
        return this.eks.describeNodegroup(describeNodegroupRequest);
    }

    @Override
    public AsyncAPIResult poll(AsyncAPIContext context) throws ServiceError {
        // Expects the context to hold the delete call's result. Any other type throws
        // ClassCastException, and a result with no node group fails on the next lines.
        DeleteNodegroupResult input = (DeleteNodegroupResult) context.getResult();
        DescribeNodegroupRequest request = new DescribeNodegroupRequest();
        request.setNodegroupName(input.getNodegroup().getNodegroupName());
        request.setClusterName(input.getNodegroup().getClusterName());
        try {
            DescribeNodegroupResult result = this.invoke(request);
            // Status is a plain String, so it is compared against the enum's text. Any other
            // status, such as DELETING, falls through to the running result below.
            if (NodegroupStatus.DELETE_FAILED.toString().equals(result.getNodegroup().getStatus())) {
                return AsyncAPIResult.createFailure(serializeJobDetail(result));
            }
        } catch (AmazonServiceException e)  {
            // A missing node group means the delete has finished. It is reported as success, using
            // the names from the request because the service returned no body.
            if (e instanceof ResourceNotFoundException) {
                DescribeNodegroupResult result = new DescribeNodegroupResult();
                Nodegroup nodegroup = new Nodegroup();
                nodegroup.setNodegroupName(request.getNodegroupName());
                nodegroup.setClusterName(request.getClusterName());
                nodegroup.setStatus("DELETED");
                result.setNodegroup(nodegroup);
                return AsyncAPIResult.createSuccess(serializeJobDetail(result));
            } else if ("AccessDeniedException".equals(e.getErrorCode())) {
                return AsyncAPIResult.createFailure(e.getMessage());
            }
            // Service errors that are neither not-found nor access-denied are rethrown unchanged
            // to the caller.
            throw e;
        }

        // Reached when describe succeeds with a status other than DELETE_FAILED, so the poller
        // keeps the task running.
        return AsyncAPIResult.createRunning();
    }

    private String serializeJobDetail(DescribeNodegroupResult result) throws ServiceError {
        try {
            // Sets the naming strategy on the injected mapper itself, so the change stays for
            // every other holder of that same instance. Properties come out as, for example,
            // "NodegroupName" and "Status".
            mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
            return mapper.writeValueAsString(result);
        } catch (Exception e) {
            throw new ServiceError(String.format("Unable to serialize %s into json string.", result.getClass().getSimpleName()));
        }
    }
}
