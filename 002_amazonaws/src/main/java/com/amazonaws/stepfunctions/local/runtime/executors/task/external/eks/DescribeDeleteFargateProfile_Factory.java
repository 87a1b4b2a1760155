/*
 * Produces DescribeDeleteFargateProfile pollers for dependency injection. get fetches an AmazonEKS
 * client and an ObjectMapper from its providers, builds the poller with them, runs the members
 * injector on it and returns that object. create is a static shorthand for the constructor. Each
 * get call builds a fresh poller, while the client and mapper are whatever the providers hand
 * back.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeDeleteFargateProfile_Factory implements Factory<DescribeDeleteFargateProfile> {
  private final MembersInjector<DescribeDeleteFargateProfile> describeDeleteFargateProfileMembersInjector;

  private final Provider<AmazonEKS> eksProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public DescribeDeleteFargateProfile_Factory(
      MembersInjector<DescribeDeleteFargateProfile> describeDeleteFargateProfileMembersInjector, Provider<AmazonEKS> eksProvider, Provider<ObjectMapper> mapperProvider) {
    // These are Java asserts, checked only when assertions are enabled; without them a null
    // argument is kept as is.
    assert describeDeleteFargateProfileMembersInjector != null;
    this.describeDeleteFargateProfileMembersInjector = describeDeleteFargateProfileMembersInjector;
    assert eksProvider != null;
    this.eksProvider = eksProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public DescribeDeleteFargateProfile get() {
    return MembersInjectors.injectMembers(describeDeleteFargateProfileMembersInjector, new DescribeDeleteFargateProfile(eksProvider.get(), mapperProvider.get()));
  }

  public static Factory<DescribeDeleteFargateProfile> create(
      MembersInjector<DescribeDeleteFargateProfile> describeDeleteFargateProfileMembersInjector, Provider<AmazonEKS> eksProvider, Provider<ObjectMapper> mapperProvider) {
    return new DescribeDeleteFargateProfile_Factory(describeDeleteFargateProfileMembersInjector, eksProvider, mapperProvider);
  }
}
