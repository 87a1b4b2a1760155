/*
 * Tracks an EMR on EKS virtual cluster after a delete call and maps its state to an asynchronous
 * task result. poll reads the cluster id from the DeleteVirtualClusterResult in the context, then
 * describes the cluster through invoke. A missing cluster or the ARRESTED state gives failure,
 * TERMINATED gives success, and any other state keeps the task running. The detail attached is the
 * whole describe result as upper-camel-case JSON, not just the nested cluster. Only Jackson
 * processing errors are converted to ServiceError.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers;

import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.amazonaws.services.emrcontainers.model.DeleteVirtualClusterResult;
import com.amazonaws.services.emrcontainers.model.DescribeVirtualClusterRequest;
import com.amazonaws.services.emrcontainers.model.DescribeVirtualClusterResult;
import com.amazonaws.services.emrcontainers.model.VirtualCluster;
import com.amazonaws.services.emrcontainers.model.VirtualClusterState;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class DescribeVirtualCluster extends SyncServiceAPI<DescribeVirtualClusterRequest, DescribeVirtualClusterResult> implements Poller {
    private final AmazonEMRContainers emrContainers;
    private final ObjectMapper mapper;
    /**
     * Filled once in the static block. Any state in neither set, for example TERMINATING or
     * RUNNING, means the delete is still under way.
     */
    private static final Set<VirtualClusterState> VIRTUAL_CLUSTER_SUCCESS_STATES = new HashSet<>();
    private static final Set<VirtualClusterState> VIRTUAL_CLUSTER_FAILURE_STATES = new HashSet<>();
    static {
        VIRTUAL_CLUSTER_SUCCESS_STATES.add(VirtualClusterState.TERMINATED);
        VIRTUAL_CLUSTER_FAILURE_STATES.add(VirtualClusterState.ARRESTED);
    }

    @Inject
    public DescribeVirtualCluster(com.amazonaws.services.emrcontainers.AmazonEMRContainers emrContainers, ObjectMapper mapper) {
        super(DescribeVirtualClusterRequest.class, DescribeVirtualClusterResult.class);
        this.emrContainers = emrContainers;
        this.mapper = mapper;
    }

    @Override
    public AsyncAPIResult poll(AsyncAPIContext context) throws ServiceError {
        // Expects the delete call's result in the context. Another type throws ClassCastException.
        DeleteVirtualClusterResult input = (DeleteVirtualClusterResult) context.getResult();
        String clusterId = input.getId();
        DescribeVirtualClusterRequest request = new DescribeVirtualClusterRequest().withId(clusterId);
        DescribeVirtualClusterResult result = this.invoke(request);
        VirtualCluster virtualCluster = result.getVirtualCluster();
        // The null check guards getState. Because the whole describe result is serialized, even a
        // missing cluster still yields a JSON object as the failure detail.
        if (virtualCluster == null || VIRTUAL_CLUSTER_FAILURE_STATES.contains(VirtualClusterState.fromValue(virtualCluster.getState()))) {
            return AsyncAPIResult.createFailure(serializeVirtualClusterDetail(result));
        } else if (VIRTUAL_CLUSTER_SUCCESS_STATES.contains(VirtualClusterState.fromValue(virtualCluster.getState()))) {
            return AsyncAPIResult.createSuccess(serializeVirtualClusterDetail(result));
        }
        // Reached for any state outside both sets, so the task is polled again.
        return AsyncAPIResult.createRunning();
    }

    @Override
    public DescribeVirtualClusterResult invoke(DescribeVirtualClusterRequest describeVirtualClusterRequest) throws ServiceError {
        return this.emrContainers.describeVirtualCluster(describeVirtualClusterRequest);
    }

    @Override
    public String serviceName() {
        return "emr-containers";
    }

    private String serializeVirtualClusterDetail(DescribeVirtualClusterResult result) throws ServiceError {
        try {
            // Sets the naming strategy on the injected mapper itself, so the change carries over
            // to every other holder of that instance. The top-level key is then "VirtualCluster".
            mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
            return mapper.writeValueAsString(result);
        } catch (JsonProcessingException e) {
            throw new ServiceError(String.format("Unable to serialize %s into json string.", result.getClass().getSimpleName()));
        }
    }
}
