/*
 * Supplies DescribeCreateNodegroup objects to the dependency injection graph. get draws an
 * AmazonEKS client and an ObjectMapper from its providers, constructs the poller with them, then
 * applies the members injector and returns the same object. create is the static way to obtain a
 * factory with the same three dependencies. A new poller is built on every get call.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeCreateNodegroup_Factory implements Factory<DescribeCreateNodegroup> {
  private final MembersInjector<DescribeCreateNodegroup> describeCreateNodegroupMembersInjector;

  private final Provider<AmazonEKS> eksProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public DescribeCreateNodegroup_Factory(
      MembersInjector<DescribeCreateNodegroup> describeCreateNodegroupMembersInjector, Provider<AmazonEKS> eksProvider, Provider<ObjectMapper> mapperProvider) {
    // The null checks here are Java asserts and are skipped unless assertions are enabled.
    assert describeCreateNodegroupMembersInjector != null;
    this.describeCreateNodegroupMembersInjector = describeCreateNodegroupMembersInjector;
    assert eksProvider != null;
    this.eksProvider = eksProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public DescribeCreateNodegroup get() {
    return MembersInjectors.injectMembers(describeCreateNodegroupMembersInjector, new DescribeCreateNodegroup(eksProvider.get(), mapperProvider.get()));
  }

  public static Factory<DescribeCreateNodegroup> create(
      MembersInjector<DescribeCreateNodegroup> describeCreateNodegroupMembersInjector, Provider<AmazonEKS> eksProvider, Provider<ObjectMapper> mapperProvider) {
    return new DescribeCreateNodegroup_Factory(describeCreateNodegroupMembersInjector, eksProvider, mapperProvider);
  }
}
