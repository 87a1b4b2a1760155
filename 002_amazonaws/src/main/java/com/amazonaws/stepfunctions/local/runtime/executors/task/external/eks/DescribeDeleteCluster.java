/*
 * Polls for the end of an EKS cluster deletion, treating the cluster's disappearance as success.
 * poll reads the cluster name from the DeleteClusterResult held in the context and describes that
 * cluster through invoke. While the describe call still succeeds, the task stays running. A
 * ResourceNotFoundException becomes a success whose payload is a synthesized cluster with status
 * DELETED, serialized by serializeJobDetail as upper camel case JSON.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.Cluster;
import com.amazonaws.services.eks.model.DeleteClusterResult;
import com.amazonaws.services.eks.model.DescribeClusterRequest;
import com.amazonaws.services.eks.model.DescribeClusterResult;
import com.amazonaws.services.eks.model.ResourceNotFoundException;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import javax.inject.Inject;

public class DescribeDeleteCluster extends SyncServiceAPI<DescribeClusterRequest, DescribeClusterResult> implements Poller {

    private final AmazonEKS eks;
    private final ObjectMapper mapper;

    @Inject
    public DescribeDeleteCluster(AmazonEKS eks, ObjectMapper mapper) {
        super(DescribeClusterRequest.class, DescribeClusterResult.class);
        this.eks = eks;
        this.mapper = mapper;
    }

    @Override
    public String serviceName() {
        return "eks";
    }

    @Override
    public DescribeClusterResult invoke(DescribeClusterRequest describeClusterRequest) {
        return eks.describeCluster(describeClusterRequest);
    }

    @Override
    public AsyncAPIResult poll(AsyncAPIContext context) throws  ServiceError {
        // The context must hold a DeleteClusterResult with a cluster set, or the cast or the name
        // lookup below fails.
        DeleteClusterResult input = (DeleteClusterResult) context.getResult();

        DescribeClusterRequest describeClusterRequest = new DescribeClusterRequest()
                .withName(input.getCluster().getName());
        try {
            // The described status is not inspected; any successful describe means the cluster
            // still exists and deletion is ongoing.
            invoke(describeClusterRequest);
        } catch (AmazonServiceException e) {
            if (e instanceof ResourceNotFoundException) {
                // The service no longer returns a cluster, so the success payload is built by hand
                // from the requested name with status DELETED.
                DescribeClusterResult result = new DescribeClusterResult()
                        .withCluster(new Cluster()
                                .withName(describeClusterRequest.getName())
                                .withStatus("DELETED"));

                return AsyncAPIResult.createSuccess(serializeJobDetail(result));
            } else if ("AccessDeniedException".equals(e.getErrorCode())) {
                // An error code of AccessDeniedException ends the task as failed with the
                // service's message as plain text, not JSON.
                return AsyncAPIResult.createFailure(e.getMessage());
            } else {
                // Any other service error is rethrown, so it leaves poll rather than becoming an
                // async result.
                throw e;
            }
        }

        return AsyncAPIResult.createRunning();
    }

    private String serializeJobDetail(DescribeClusterResult result) throws ServiceError {
        try {
            // The naming strategy is applied to the injected mapper itself, so a property such as
            // cluster is written as Cluster here and later too.
            this.mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
            return this.mapper.writeValueAsString(result);
        } catch (Exception e) {
            throw new ServiceError(String.format("Unable to serialize %s into json string.",
                    result.getClass().getSimpleName()));
        }
    }
}
