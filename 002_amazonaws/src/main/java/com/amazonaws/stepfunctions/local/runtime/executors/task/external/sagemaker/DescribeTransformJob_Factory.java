/*
 * Builds DescribeTransformJob instances for Dagger. Each get() call pulls a SageMaker client, a
 * ListTags helper and an ObjectMapper from their providers and passes them to the constructor in
 * that order. It then runs the members injector on the new object before returning it. The static
 * create method wraps the four dependencies in a factory that a component can hold and call later.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeTransformJob_Factory implements Factory<DescribeTransformJob> {
  private final MembersInjector<DescribeTransformJob> describeTransformJobMembersInjector;

  private final Provider<AmazonSageMaker> sagemakerProvider;

  private final Provider<ListTags> listTagsProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public DescribeTransformJob_Factory(
      MembersInjector<DescribeTransformJob> describeTransformJobMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider,
      Provider<ListTags> listTagsProvider,
      Provider<ObjectMapper> mapperProvider) {
    // These null checks run only when the JVM has assertions enabled. Otherwise a null argument is
    // stored and fails later, in get().
    assert describeTransformJobMembersInjector != null;
    this.describeTransformJobMembersInjector = describeTransformJobMembersInjector;
    assert sagemakerProvider != null;
    this.sagemakerProvider = sagemakerProvider;
    assert listTagsProvider != null;
    this.listTagsProvider = listTagsProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public DescribeTransformJob get() {
    return MembersInjectors.injectMembers(
        describeTransformJobMembersInjector,
        new DescribeTransformJob(
            sagemakerProvider.get(), listTagsProvider.get(), mapperProvider.get()));
  }

  public static Factory<DescribeTransformJob> create(
      MembersInjector<DescribeTransformJob> describeTransformJobMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider,
      Provider<ListTags> listTagsProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new DescribeTransformJob_Factory(
        describeTransformJobMembersInjector, sagemakerProvider, listTagsProvider, mapperProvider);
  }
}
