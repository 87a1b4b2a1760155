/*
 * Supplies DescribeJobRun instances for Dagger. Each get call pulls an EMR on EKS client and an
 * object mapper from their providers, builds the poller, and applies the members injector before
 * returning it. create is a static form of the constructor.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers;

import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeJobRun_Factory implements Factory<DescribeJobRun> {
  private final MembersInjector<DescribeJobRun> describeJobRunMembersInjector;

  private final Provider<AmazonEMRContainers> emrContainersProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public DescribeJobRun_Factory(
      MembersInjector<DescribeJobRun> describeJobRunMembersInjector,
      Provider<AmazonEMRContainers> emrContainersProvider,
      Provider<ObjectMapper> mapperProvider) {
    // Runs only with assertions enabled. Otherwise a null provider is stored and fails once get is
    // called.
    assert describeJobRunMembersInjector != null;
    this.describeJobRunMembersInjector = describeJobRunMembersInjector;
    assert emrContainersProvider != null;
    this.emrContainersProvider = emrContainersProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public DescribeJobRun get() {
    // A new poller on every call. The client and mapper may be shared or new, depending on their
    // providers.
    return MembersInjectors.injectMembers(
        describeJobRunMembersInjector,
        new DescribeJobRun(emrContainersProvider.get(), mapperProvider.get()));
  }

  /**
   * Same as the constructor, exposed through the Factory interface.
   */
  public static Factory<DescribeJobRun> create(
      MembersInjector<DescribeJobRun> describeJobRunMembersInjector,
      Provider<AmazonEMRContainers> emrContainersProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new DescribeJobRun_Factory(
        describeJobRunMembersInjector, emrContainersProvider, mapperProvider);
  }
}
