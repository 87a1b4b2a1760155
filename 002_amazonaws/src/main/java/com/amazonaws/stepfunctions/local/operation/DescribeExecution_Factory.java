/*
 * Produces DescribeExecution handlers. get() takes an ExecutionRepo from its provider, constructs
 * the handler and applies the members injector before returning it. The null checks on both inputs
 * run only with assertions enabled.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeExecution_Factory implements Factory<DescribeExecution> {
  private final MembersInjector<DescribeExecution> describeExecutionMembersInjector;

  private final Provider<ExecutionRepo> executionRepoProvider;

  public DescribeExecution_Factory(
      MembersInjector<DescribeExecution> describeExecutionMembersInjector,
      Provider<ExecutionRepo> executionRepoProvider) {
    assert describeExecutionMembersInjector != null;
    this.describeExecutionMembersInjector = describeExecutionMembersInjector;
    assert executionRepoProvider != null;
    this.executionRepoProvider = executionRepoProvider;
  }

  @Override
  public DescribeExecution get() {
    // Each call builds a new DescribeExecution even though that class carries @Singleton. Whether
    // one instance is reused depends on how this factory is wrapped.
    return MembersInjectors.injectMembers(
        describeExecutionMembersInjector, new DescribeExecution(executionRepoProvider.get()));
  }

  public static Factory<DescribeExecution> create(
      MembersInjector<DescribeExecution> describeExecutionMembersInjector,
      Provider<ExecutionRepo> executionRepoProvider) {
    return new DescribeExecution_Factory(describeExecutionMembersInjector, executionRepoProvider);
  }
}
