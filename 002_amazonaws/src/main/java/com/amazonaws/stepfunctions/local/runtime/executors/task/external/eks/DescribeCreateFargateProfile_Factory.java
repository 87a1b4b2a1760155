/*
 * Builds DescribeCreateFargateProfile instances for dependency injection. get takes an AmazonEKS
 * client and an ObjectMapper from the providers, passes them to the constructor, then runs the
 * members injector on the new object before returning it. create is a static shorthand for the
 * constructor. Each get call builds a new poller, and whether the client and mapper are shared
 * depends on what the providers return.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeCreateFargateProfile_Factory implements Factory<DescribeCreateFargateProfile> {
  private final MembersInjector<DescribeCreateFargateProfile> describeCreateFargateProfileMembersInjector;

  private final Provider<AmazonEKS> eksProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public DescribeCreateFargateProfile_Factory(
      MembersInjector<DescribeCreateFargateProfile> describeCreateFargateProfileMembersInjector, Provider<AmazonEKS> eksProvider, Provider<ObjectMapper> mapperProvider) {
    // These asserts run only when the JVM enables assertions; otherwise null arguments are stored
    // as given.
    assert describeCreateFargateProfileMembersInjector != null;
    this.describeCreateFargateProfileMembersInjector = describeCreateFargateProfileMembersInjector;
    assert eksProvider != null;
    this.eksProvider = eksProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public DescribeCreateFargateProfile get() {
    return MembersInjectors.injectMembers(describeCreateFargateProfileMembersInjector, new DescribeCreateFargateProfile(eksProvider.get(), mapperProvider.get()));
  }

  public static Factory<DescribeCreateFargateProfile> create(
      MembersInjector<DescribeCreateFargateProfile> describeCreateFargateProfileMembersInjector, Provider<AmazonEKS> eksProvider, Provider<ObjectMapper> mapperProvider) {
    return new DescribeCreateFargateProfile_Factory(describeCreateFargateProfileMembersInjector, eksProvider, mapperProvider);
  }
}
