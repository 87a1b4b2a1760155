/*
 * Exposes the EMR on EKS delete-virtual-cluster call as a synchronous service operation. invoke
 * forwards the request to the injected client and returns its result, and serviceName names the
 * service "emr-containers". getRequiredFields reports "Id" as the one field the input must carry.
 * The result's Id is what DescribeVirtualCluster later reads to poll the cluster.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers;

import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.amazonaws.services.emrcontainers.model.DeleteVirtualClusterRequest;
import com.amazonaws.services.emrcontainers.model.DeleteVirtualClusterResult;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class DeleteVirtualCluster extends SyncServiceAPI<DeleteVirtualClusterRequest, DeleteVirtualClusterResult> {
    private final AmazonEMRContainers emrContainers;
    /**
     * Shared by all instances and built once. It holds the single field name "Id".
     */
    private static final Set<String> REQUIRED_FIELDS =
        Stream.of("Id").collect(Collectors.toSet());

    @Inject
    public DeleteVirtualCluster(com.amazonaws.services.emrcontainers.AmazonEMRContainers emrContainers) {
        super(DeleteVirtualClusterRequest.class, DeleteVirtualClusterResult.class);
        this.emrContainers = emrContainers;
    }

    @Override
    public Set<String> getRequiredFields() {
        // Returns the shared static set itself rather than a fresh copy on each call.
        return REQUIRED_FIELDS;
    }

    @Override
    public DeleteVirtualClusterResult invoke(DeleteVirtualClusterRequest deleteVirtualClusterRequest) throws ServiceError {
        // Client exceptions reach the caller unchanged.
        return this.emrContainers.deleteVirtualCluster(deleteVirtualClusterRequest);
    }

    @Override
    public String serviceName() {
        return "emr-containers";
    }
}
