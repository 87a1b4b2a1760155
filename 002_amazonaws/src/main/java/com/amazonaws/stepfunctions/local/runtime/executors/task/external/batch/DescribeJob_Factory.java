/*
 * Dagger factory that builds a new DescribeJob on each get call from the Batch client and
 * ObjectMapper providers, then runs the members injector over the new instance before returning
 * it.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch;

import com.amazonaws.services.batch.AWSBatch;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeJob_Factory implements Factory<DescribeJob> {
  private final MembersInjector<DescribeJob> describeJobMembersInjector;

  private final Provider<AWSBatch> batchProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public DescribeJob_Factory(
      MembersInjector<DescribeJob> describeJobMembersInjector,
      Provider<AWSBatch> batchProvider,
      Provider<ObjectMapper> mapperProvider) {
    // These null checks run only when Java assertions are enabled.
    assert describeJobMembersInjector != null;
    this.describeJobMembersInjector = describeJobMembersInjector;
    assert batchProvider != null;
    this.batchProvider = batchProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public DescribeJob get() {
    // Both providers are asked again on every call, so whether the client and mapper are shared is
    // decided by those providers, not here.
    return MembersInjectors.injectMembers(
        describeJobMembersInjector,
        new DescribeJob(
            batchProvider.get(),
            mapperProvider.get()));
  }

  /**
   * Static shorthand for the constructor.
   */
  public static Factory<DescribeJob> create(
      MembersInjector<DescribeJob> describeJobMembersInjector,
      Provider<AWSBatch> batchProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new DescribeJob_Factory(describeJobMembersInjector, batchProvider, mapperProvider);
  }
}
