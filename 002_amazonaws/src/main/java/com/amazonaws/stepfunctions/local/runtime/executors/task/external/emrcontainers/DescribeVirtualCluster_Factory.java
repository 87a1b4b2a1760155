/*
 * Builds DescribeVirtualCluster objects for Dagger. Each get() call constructs a new instance from
 * the current values of the EMR containers client provider and the ObjectMapper provider. It then
 * hands that instance to the members injector and returns the injected object. The providers
 * themselves are kept rather than their values, so each get() reads them anew.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers;

import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeVirtualCluster_Factory implements Factory<DescribeVirtualCluster> {
  private final MembersInjector<DescribeVirtualCluster> describeVirtualClusterMembersInjector;

  private final Provider<AmazonEMRContainers> emrContainersProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public DescribeVirtualCluster_Factory(MembersInjector<DescribeVirtualCluster> describeVirtualClusterMembersInjector, Provider<AmazonEMRContainers> emrContainersProvider, Provider<ObjectMapper> mapperProvider) {
    // These asserts run only with JVM assertions enabled. Otherwise a null provider is stored and
    // fails only when get() calls it.
    assert describeVirtualClusterMembersInjector != null;
    this.describeVirtualClusterMembersInjector = describeVirtualClusterMembersInjector;
    assert emrContainersProvider != null;
    this.emrContainersProvider = emrContainersProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public DescribeVirtualCluster get() {
    // Constructor injection happens first and member injection second, so injected fields or
    // methods are set after the constructor has run.
    return MembersInjectors.injectMembers(describeVirtualClusterMembersInjector, new DescribeVirtualCluster(emrContainersProvider.get(), mapperProvider.get()));
  }

  public static Factory<DescribeVirtualCluster> create(MembersInjector<DescribeVirtualCluster> describeVirtualClusterMembersInjector, Provider<AmazonEMRContainers> emrContainersProvider, Provider<ObjectMapper> mapperProvider) {
    return new DescribeVirtualCluster_Factory(describeVirtualClusterMembersInjector, emrContainersProvider, mapperProvider);
  }
}
