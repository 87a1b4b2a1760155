/*
 * Creates DescribeProcessingJob objects for Dagger. get draws a SageMaker client, a ListTags and
 * an ObjectMapper from the providers and constructs the poller. It then hands the poller to the
 * members injector, which returns it after injecting members.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeProcessingJob_Factory implements Factory<DescribeProcessingJob> {
  private final MembersInjector<DescribeProcessingJob> describeProcessingJobMembersInjector;

  private final Provider<AmazonSageMaker> sagemakerProvider;

  private final Provider<ListTags> listTagsProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public DescribeProcessingJob_Factory(
      MembersInjector<DescribeProcessingJob> describeProcessingJobMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider,
      Provider<ListTags> listTagsProvider,
      Provider<ObjectMapper> mapperProvider) {
    // These asserts guard against null only when the JVM runs with assertions on; otherwise nulls
    // are stored as given.
    assert describeProcessingJobMembersInjector != null;
    this.describeProcessingJobMembersInjector = describeProcessingJobMembersInjector;
    assert sagemakerProvider != null;
    this.sagemakerProvider = sagemakerProvider;
    assert listTagsProvider != null;
    this.listTagsProvider = listTagsProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public DescribeProcessingJob get() {
    // Nothing is cached: each call builds a new object and calls every provider again.
    return MembersInjectors.injectMembers(
        describeProcessingJobMembersInjector,
        new DescribeProcessingJob(
            sagemakerProvider.get(), listTagsProvider.get(), mapperProvider.get()));
  }

  /**
   * Static entry point equal to calling the constructor, returned as the Factory interface.
   */
  public static Factory<DescribeProcessingJob> create(
      MembersInjector<DescribeProcessingJob> describeProcessingJobMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider,
      Provider<ListTags> listTagsProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new DescribeProcessingJob_Factory(
        describeProcessingJobMembersInjector, sagemakerProvider, listTagsProvider, mapperProvider);
  }
}
