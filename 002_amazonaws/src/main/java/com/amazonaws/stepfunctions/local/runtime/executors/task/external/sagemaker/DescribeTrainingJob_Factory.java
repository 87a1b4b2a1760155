/*
 * Provides DescribeTrainingJob objects for Dagger. get takes a SageMaker client, a ListTags and an
 * ObjectMapper from their providers and builds the object with them. It passes the object through
 * the members injector before returning it.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeTrainingJob_Factory implements Factory<DescribeTrainingJob> {
  private final MembersInjector<DescribeTrainingJob> describeTrainingJobMembersInjector;

  private final Provider<AmazonSageMaker> sagemakerProvider;

  private final Provider<ListTags> listTagsProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public DescribeTrainingJob_Factory(
      MembersInjector<DescribeTrainingJob> describeTrainingJobMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider,
      Provider<ListTags> listTagsProvider,
      Provider<ObjectMapper> mapperProvider) {
    // These null checks are skipped unless assertions are enabled; when they are skipped, a null
    // provider fails at get instead.
    assert describeTrainingJobMembersInjector != null;
    this.describeTrainingJobMembersInjector = describeTrainingJobMembersInjector;
    assert sagemakerProvider != null;
    this.sagemakerProvider = sagemakerProvider;
    assert listTagsProvider != null;
    this.listTagsProvider = listTagsProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public DescribeTrainingJob get() {
    // Every call yields a new instance and queries each provider again.
    return MembersInjectors.injectMembers(
        describeTrainingJobMembersInjector,
        new DescribeTrainingJob(
            sagemakerProvider.get(), listTagsProvider.get(), mapperProvider.get()));
  }

  /**
   * Gives the same result as the constructor, exposed as the Factory type.
   */
  public static Factory<DescribeTrainingJob> create(
      MembersInjector<DescribeTrainingJob> describeTrainingJobMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider,
      Provider<ListTags> listTagsProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new DescribeTrainingJob_Factory(
        describeTrainingJobMembersInjector, sagemakerProvider, listTagsProvider, mapperProvider);
  }
}
