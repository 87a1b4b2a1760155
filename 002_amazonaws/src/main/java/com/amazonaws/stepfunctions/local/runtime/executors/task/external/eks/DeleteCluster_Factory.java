/*
 * Builds DeleteCluster objects for Dagger. get obtains an EKS client from the provider, constructs
 * a new DeleteCluster around it and runs the members injector on it before returning, so repeated
 * calls never share an instance.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DeleteCluster_Factory implements Factory<DeleteCluster> {
  private final MembersInjector<DeleteCluster> deleteClusterMembersInjector;

  private final Provider<AmazonEKS> eksProvider;

  public DeleteCluster_Factory(
      MembersInjector<DeleteCluster> deleteClusterMembersInjector, Provider<AmazonEKS> eksProvider) {
    // These null checks apply only when assertions are enabled at runtime. Otherwise nulls are
    // stored unchecked.
    assert deleteClusterMembersInjector != null;
    this.deleteClusterMembersInjector = deleteClusterMembersInjector;
    assert eksProvider != null;
    this.eksProvider = eksProvider;
  }

  @Override
  public DeleteCluster get() {
    return MembersInjectors.injectMembers(
        deleteClusterMembersInjector, new DeleteCluster(eksProvider.get()));
  }

  public static Factory<DeleteCluster> create(
      MembersInjector<DeleteCluster> deleteClusterMembersInjector, Provider<AmazonEKS> eksProvider) {
    return new DeleteCluster_Factory(deleteClusterMembersInjector, eksProvider);
  }
}
