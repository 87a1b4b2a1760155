/*
 * Polls an EKS cluster after a create call until its status settles. poll takes the create result
 * from the AsyncAPIContext, describes the cluster by name through invoke, and maps the status to a
 * running, failure or success AsyncAPIResult. Failure and success carry the describe result, which
 * the injected Jackson mapper serializes to JSON with upper-camel-case property names.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.ClusterStatus;
import com.amazonaws.services.eks.model.CreateClusterResult;
import com.amazonaws.services.eks.model.DescribeClusterRequest;
import com.amazonaws.services.eks.model.DescribeClusterResult;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import javax.inject.Inject;

public class DescribeCreateCluster extends SyncServiceAPI<DescribeClusterRequest, DescribeClusterResult> implements Poller {
    private final AmazonEKS eks;
    private final ObjectMapper mapper;

    @Inject
    public DescribeCreateCluster(AmazonEKS eks, ObjectMapper mapper) {
        super(DescribeClusterRequest.class, DescribeClusterResult.class);
        this.eks = eks;
        this.mapper = mapper;
    }

    @Override
    public String serviceName() {
        return "eks";
    }

    @Override
    public DescribeClusterResult invoke(DescribeClusterRequest request) {
        return eks.describeCluster(request);
    }

    @Override
    public AsyncAPIResult poll(AsyncAPIContext context) throws ServiceError {
        // The context result must be a CreateClusterResult with a non-null cluster. Any other type
        // throws ClassCastException here.
        CreateClusterResult input = (CreateClusterResult) context.getResult();
        DescribeClusterRequest request = new DescribeClusterRequest();
        request.setName(input.getCluster().getName());
        DescribeClusterResult result = invoke(request);
        // For example, CREATING or UPDATING keeps polling, and DELETING or FAILED ends in failure.
        // ACTIVE, or any other or null status, falls through to success.
        if (ClusterStatus.CREATING.toString().equals(result.getCluster().getStatus())
                || (ClusterStatus.UPDATING.toString().equals(result.getCluster().getStatus()))) {
            return AsyncAPIResult.createRunning();
        } else if (ClusterStatus.DELETING.toString().equals(result.getCluster().getStatus())
                || ClusterStatus.FAILED.toString().equals(result.getCluster().getStatus())) {
            return AsyncAPIResult.createFailure(serializeJobDetail(result));
        } else {
            return AsyncAPIResult.createSuccess(serializeJobDetail(result));
        }
    }

    private String serializeJobDetail(DescribeClusterResult result) throws ServiceError {
        try {
            // This sets the naming strategy on the injected mapper itself, so the change persists
            // for every holder of that instance. A property such as cluster is written as Cluster.
            mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
            return mapper.writeValueAsString(result);
        } catch (Exception e) {
            throw new ServiceError(String.format("Unable to serialize %s into json string.", result.getClass().getSimpleName()));
        }
    }

}
