/*
 * Exposes the EMR on EKS create-virtual-cluster call as a synchronous service operation. invoke
 * hands the request straight to the injected client and returns its result. serviceName labels the
 * call "emr-containers". getRequiredFields reports the input fields that must be present,
 * including nested ones under ContainerProvider.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers;

import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.amazonaws.services.emrcontainers.model.CreateVirtualClusterRequest;
import com.amazonaws.services.emrcontainers.model.CreateVirtualClusterResult;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class CreateVirtualCluster extends SyncServiceAPI<CreateVirtualClusterRequest, CreateVirtualClusterResult>  {
    private final AmazonEMRContainers emrContainers;
    /**
     * Built once per class and returned by reference, so every instance reports the same set.
     * Dotted names such as "ContainerProvider.Id" address fields inside the ContainerProvider
     * object.
     */
    private static final Set<String> REQUIRED_FIELDS =
        Stream.of("Name", "ContainerProvider", "ContainerProvider.Type", "ContainerProvider.Id").collect(Collectors.toSet());

    @Inject
    public CreateVirtualCluster(com.amazonaws.services.emrcontainers.AmazonEMRContainers emrContainers) {
        super(CreateVirtualClusterRequest.class, CreateVirtualClusterResult.class);
        this.emrContainers = emrContainers;
    }

    @Override
    protected Set<String> getRequiredFields() {
        return REQUIRED_FIELDS;
    }

    @Override
    public CreateVirtualClusterResult invoke(CreateVirtualClusterRequest createVirtualClusterRequest) throws ServiceError {
        // Exceptions raised by the client pass through without being caught or wrapped here.
        return this.emrContainers.createVirtualCluster(createVirtualClusterRequest);
    }

    @Override
    public String serviceName() {
        return "emr-containers";
    }
}
