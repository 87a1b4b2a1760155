/*
 * Supplies CreateVirtualCluster instances for Dagger. Each get call takes an EMR on EKS client
 * from its provider, constructs the operation, and runs the members injector on it before
 * returning. create is a static shortcut to the constructor.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers;

import com.amazonaws.services.emrcontainers.AmazonEMRContainers;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateVirtualCluster_Factory implements Factory<CreateVirtualCluster> {
  private final MembersInjector<CreateVirtualCluster> createVirtualClusterMembersInjector;

  private final Provider<AmazonEMRContainers> emrContainersProvider;

  public CreateVirtualCluster_Factory(
      MembersInjector<CreateVirtualCluster> createVirtualClusterMembersInjector,
      Provider<AmazonEMRContainers> emrContainersProvider) {
    // Active only with assertions enabled. Without them, null arguments are kept and surface later
    // when get is called.
    assert createVirtualClusterMembersInjector != null;
    this.createVirtualClusterMembersInjector = createVirtualClusterMembersInjector;
    assert emrContainersProvider != null;
    this.emrContainersProvider = emrContainersProvider;
  }

  @Override
  public CreateVirtualCluster get() {
    // Constructs a new CreateVirtualCluster on each call. The client instance it receives is
    // whatever the provider yields.
    return MembersInjectors.injectMembers(
        createVirtualClusterMembersInjector, new CreateVirtualCluster(emrContainersProvider.get()));
  }

  /**
   * Equivalent to the constructor, returned through the Factory interface.
   */
  public static Factory<CreateVirtualCluster> create(
      MembersInjector<CreateVirtualCluster> createVirtualClusterMembersInjector,
      Provider<AmazonEMRContainers> emrContainersProvider) {
    return new CreateVirtualCluster_Factory(
        createVirtualClusterMembersInjector, emrContainersProvider);
  }
}
