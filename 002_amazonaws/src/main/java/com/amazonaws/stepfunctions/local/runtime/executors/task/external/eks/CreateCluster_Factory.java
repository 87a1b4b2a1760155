/*
 * Builds CreateCluster objects for Dagger. get asks the EKS provider for a client, constructs a
 * new CreateCluster with it, and runs the members injector over that instance before returning it,
 * so each call yields a separate object.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateCluster_Factory implements Factory<CreateCluster> {
  private final MembersInjector<CreateCluster> createClusterMembersInjector;

  private final Provider<AmazonEKS> eksProvider;

  public CreateCluster_Factory(
      MembersInjector<CreateCluster> createClusterMembersInjector, Provider<AmazonEKS> eksProvider) {
    // These asserts only run when the JVM has assertions enabled. Otherwise a null argument is
    // stored as is.
    assert createClusterMembersInjector != null;
    this.createClusterMembersInjector = createClusterMembersInjector;
    assert eksProvider != null;
    this.eksProvider = eksProvider;
  }

  @Override
  public CreateCluster get() {
    return MembersInjectors.injectMembers(
        createClusterMembersInjector, new CreateCluster(eksProvider.get()));
  }

  public static Factory<CreateCluster> create(
      MembersInjector<CreateCluster> createClusterMembersInjector,
      Provider<AmazonEKS> eksProvider) {
    return new CreateCluster_Factory(createClusterMembersInjector, eksProvider);
  }
}
