/*
 * Supplies DescribeExecution instances. Each get() call reads a Step Functions client, an
 * ObjectMapper and an ExecutionRepo from their providers and passes them to the constructor in
 * that order. It then runs the members injector on the new object before returning it. The static
 * create method wraps all four dependencies in a factory for later use.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.states;

import com.amazonaws.services.stepfunctions.AWSStepFunctions;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeExecution_Factory implements Factory<DescribeExecution> {
  private final MembersInjector<DescribeExecution> describeExecutionMembersInjector;

  private final Provider<AWSStepFunctions> sfnProvider;

  private final Provider<ObjectMapper> mapperProvider;

  private final Provider<ExecutionRepo> executionRepoProvider;

  public DescribeExecution_Factory(
      MembersInjector<DescribeExecution> describeExecutionMembersInjector,
      Provider<AWSStepFunctions> sfnProvider,
      Provider<ObjectMapper> mapperProvider,
      Provider<ExecutionRepo> executionRepoProvider) {
    // These checks apply only when assertions are enabled. Without them, a null provider is stored
    // and surfaces as a NullPointerException in get().
    assert describeExecutionMembersInjector != null;
    this.describeExecutionMembersInjector = describeExecutionMembersInjector;
    assert sfnProvider != null;
    this.sfnProvider = sfnProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
    assert executionRepoProvider != null;
    this.executionRepoProvider = executionRepoProvider;
  }

  @Override
  public DescribeExecution get() {
    return MembersInjectors.injectMembers(
        describeExecutionMembersInjector,
        new DescribeExecution(
            sfnProvider.get(), mapperProvider.get(), executionRepoProvider.get()));
  }

  public static Factory<DescribeExecution> create(
      MembersInjector<DescribeExecution> describeExecutionMembersInjector,
      Provider<AWSStepFunctions> sfnProvider,
      Provider<ObjectMapper> mapperProvider,
      Provider<ExecutionRepo> executionRepoProvider) {
    return new DescribeExecution_Factory(
        describeExecutionMembersInjector, sfnProvider, mapperProvider, executionRepoProvider);
  }
}
