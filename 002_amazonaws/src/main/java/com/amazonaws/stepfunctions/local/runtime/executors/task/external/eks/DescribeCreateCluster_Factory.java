/*
 * Builds DescribeCreateCluster objects for Dagger. get takes one value from each of the EKS client
 * and ObjectMapper providers, constructs a new DescribeCreateCluster with them, and runs the
 * members injector on it before returning. Whether instances share a mapper depends on what the
 * mapper provider returns.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeCreateCluster_Factory implements Factory<DescribeCreateCluster> {
  private final MembersInjector<DescribeCreateCluster> describeCreateClusterMembersInjector;

  private final Provider<AmazonEKS> eksProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public DescribeCreateCluster_Factory(
      MembersInjector<DescribeCreateCluster> describeCreateClusterMembersInjector,
      Provider<AmazonEKS> eksProvider,
      Provider<ObjectMapper> mapperProvider) {
    // These asserts run only with assertions enabled. Otherwise a null injector or provider is
    // stored unchecked.
    assert describeCreateClusterMembersInjector != null;
    this.describeCreateClusterMembersInjector = describeCreateClusterMembersInjector;
    assert eksProvider != null;
    this.eksProvider = eksProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public DescribeCreateCluster get() {
    return MembersInjectors.injectMembers(
        describeCreateClusterMembersInjector,
        new DescribeCreateCluster(eksProvider.get(), mapperProvider.get()));
  }

  /**
   * Static helper that wraps all three arguments in a new factory.
   */
  public static Factory<DescribeCreateCluster> create(
      MembersInjector<DescribeCreateCluster> describeCreateClusterMembersInjector,
      Provider<AmazonEKS> eksProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new DescribeCreateCluster_Factory(
        describeCreateClusterMembersInjector, eksProvider, mapperProvider);
  }
}
