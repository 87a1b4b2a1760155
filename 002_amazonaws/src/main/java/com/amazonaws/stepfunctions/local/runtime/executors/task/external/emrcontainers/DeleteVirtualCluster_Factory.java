/*
 * Supplies DeleteVirtualCluster instances for Dagger. Each get call obtains an EMR on EKS client
 * from the provider, builds the operation, and applies the members injector to it. create wraps
 * the constructor as a static method.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers;

import com.amazonaws.services.emrcontainers.AmazonEMRContainers;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DeleteVirtualCluster_Factory implements Factory<DeleteVirtualCluster> {
  private final MembersInjector<DeleteVirtualCluster> deleteVirtualClusterMembersInjector;

  private final Provider<AmazonEMRContainers> emrContainersProvider;

  public DeleteVirtualCluster_Factory(
      MembersInjector<DeleteVirtualCluster> deleteVirtualClusterMembersInjector,
      Provider<AmazonEMRContainers> emrContainersProvider) {
    // Only enforced when assertions are turned on. Otherwise nulls are accepted here and fail in
    // get.
    assert deleteVirtualClusterMembersInjector != null;
    this.deleteVirtualClusterMembersInjector = deleteVirtualClusterMembersInjector;
    assert emrContainersProvider != null;
    this.emrContainersProvider = emrContainersProvider;
  }

  @Override
  public DeleteVirtualCluster get() {
    // Creates a new operation per call. Sharing of the client depends on the provider's binding.
    return MembersInjectors.injectMembers(
        deleteVirtualClusterMembersInjector, new DeleteVirtualCluster(emrContainersProvider.get()));
  }

  /**
   * Same result as using the constructor, typed as the Factory interface.
   */
  public static Factory<DeleteVirtualCluster> create(
      MembersInjector<DeleteVirtualCluster> deleteVirtualClusterMembersInjector,
      Provider<AmazonEMRContainers> emrContainersProvider) {
    return new DeleteVirtualCluster_Factory(deleteVirtualClusterMembersInjector, emrContainersProvider);
  }
}
