/*
 * Supplies DescribeDeleteNodegroup instances for Dagger. Each get call pulls an EKS client and an
 * object mapper from their providers, builds the poller, then passes it through the members
 * injector before returning it. create is a static shortcut to the constructor.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeDeleteNodegroup_Factory implements Factory<DescribeDeleteNodegroup> {
  private final MembersInjector<DescribeDeleteNodegroup> describeDeleteNodegroupMembersInjector;

  private final Provider<AmazonEKS> eksProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public DescribeDeleteNodegroup_Factory(
      MembersInjector<DescribeDeleteNodegroup> describeDeleteNodegroupMembersInjector,
      Provider<AmazonEKS> eksProvider,
      Provider<ObjectMapper> mapperProvider) {
    // These checks run only when assertions are enabled, for example with -ea. Otherwise a null
    // provider is stored and fails later, inside get.
    assert describeDeleteNodegroupMembersInjector != null;
    this.describeDeleteNodegroupMembersInjector = describeDeleteNodegroupMembersInjector;
    assert eksProvider != null;
    this.eksProvider = eksProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public DescribeDeleteNodegroup get() {
    // Builds a new poller on every call. Whether the client and mapper are new or shared depends
    // on how their providers are bound.
    return MembersInjectors.injectMembers(
        describeDeleteNodegroupMembersInjector,
        new DescribeDeleteNodegroup(eksProvider.get(), mapperProvider.get()));
  }

  /**
   * Same as calling the constructor directly. The return type is the Factory interface, not this
   * class.
   */
  public static Factory<DescribeDeleteNodegroup> create(
      MembersInjector<DescribeDeleteNodegroup> describeDeleteNodegroupMembersInjector,
      Provider<AmazonEKS> eksProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new DescribeDeleteNodegroup_Factory(
        describeDeleteNodegroupMembersInjector, eksProvider, mapperProvider);
  }
}
