/*
 * Supplies DescribeTask objects for dependency injection. Each get() takes an ECS client and an
 * ObjectMapper from their providers, builds a new DescribeTask, and runs the members injector on
 * it before returning it. Whether two instances share a client or a mapper depends on what the
 * providers return.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs;

import com.amazonaws.services.ecs.AmazonECS;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeTask_Factory implements Factory<DescribeTask> {
  private final MembersInjector<DescribeTask> describeTaskMembersInjector;
  private final Provider<AmazonECS> ecsProvider;
  private final Provider<ObjectMapper> mapperProvider;

  public DescribeTask_Factory(
      MembersInjector<DescribeTask> describeTaskMembersInjector,
      Provider<AmazonECS> ecsProvider,
      Provider<ObjectMapper> mapperProvider) {
    // These asserts run only with assertions enabled; otherwise a null provider is stored and
    // fails later when get() calls it.
    assert describeTaskMembersInjector != null;
    this.describeTaskMembersInjector = describeTaskMembersInjector;
    assert ecsProvider != null;
    this.ecsProvider = ecsProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public DescribeTask get() {
    // Both providers are called on every get(), and a new DescribeTask is created each time.
    return MembersInjectors.injectMembers(
        describeTaskMembersInjector,
        new DescribeTask(ecsProvider.get(), mapperProvider.get()));
  }

  public static Factory<DescribeTask> create(
      MembersInjector<DescribeTask> describeTaskMembersInjector,
      Provider<AmazonECS> ecsProvider,
      Provider<ObjectMapper> mapperProvider) {
    // Static factory method equivalent to the constructor.
    return new DescribeTask_Factory(describeTaskMembersInjector, ecsProvider, mapperProvider);
  }
}
