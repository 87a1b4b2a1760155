/*
 * Creates DescribeDeleteCluster pollers for dependency injection. get asks the providers for an
 * AmazonEKS client and an ObjectMapper, constructs the poller, then hands it to the members
 * injector and returns it. create wraps the constructor in a static method. Every get call yields
 * a new poller; sharing of the client or mapper is up to the providers.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeDeleteCluster_Factory implements Factory<DescribeDeleteCluster> {
  private final MembersInjector<DescribeDeleteCluster> describeDeleteClusterMembersInjector;

  private final Provider<AmazonEKS> eksProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public DescribeDeleteCluster_Factory(
      MembersInjector<DescribeDeleteCluster> describeDeleteClusterMembersInjector, Provider<AmazonEKS> eksProvider, Provider<ObjectMapper> mapperProvider) {
    // Asserts only take effect with assertions enabled, so null arguments are not rejected
    // otherwise.
    assert describeDeleteClusterMembersInjector != null;
    this.describeDeleteClusterMembersInjector = describeDeleteClusterMembersInjector;
    assert eksProvider != null;
    this.eksProvider = eksProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public DescribeDeleteCluster get() {
    return MembersInjectors.injectMembers(describeDeleteClusterMembersInjector, new DescribeDeleteCluster(eksProvider.get(), mapperProvider.get()));
  }

  public static Factory<DescribeDeleteCluster> create(
      MembersInjector<DescribeDeleteCluster> describeDeleteClusterMembersInjector, Provider<AmazonEKS> eksProvider, Provider<ObjectMapper> mapperProvider) {
    return new DescribeDeleteCluster_Factory(describeDeleteClusterMembersInjector, eksProvider, mapperProvider);
  }
}
