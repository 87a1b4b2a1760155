/*
 * Builds DescribeStateMachineForExecution handlers on demand. get() takes an ExecutionRepo from
 * the provider and passes it to the constructor. Only then does the members injector act on the
 * built instance. The static create() returns the same factory, typed as Factory.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeStateMachineForExecution_Factory
    implements Factory<DescribeStateMachineForExecution> {
  private final MembersInjector<DescribeStateMachineForExecution>
      describeStateMachineForExecutionMembersInjector;

  private final Provider<ExecutionRepo> executionRepoProvider;

  public DescribeStateMachineForExecution_Factory(
      MembersInjector<DescribeStateMachineForExecution>
          describeStateMachineForExecutionMembersInjector,
      Provider<ExecutionRepo> executionRepoProvider) {
    // Both arguments are checked for null with assert, which is skipped unless the JVM runs with
    // assertions enabled; a null argument would be stored as is.
    assert describeStateMachineForExecutionMembersInjector != null;
    this.describeStateMachineForExecutionMembersInjector =
        describeStateMachineForExecutionMembersInjector;
    assert executionRepoProvider != null;
    this.executionRepoProvider = executionRepoProvider;
  }

  @Override
  public DescribeStateMachineForExecution get() {
    // A new handler is built on every call, and the provider is asked for the repo each time.
    return MembersInjectors.injectMembers(
        describeStateMachineForExecutionMembersInjector,
        new DescribeStateMachineForExecution(executionRepoProvider.get()));
  }

  public static Factory<DescribeStateMachineForExecution> create(
      MembersInjector<DescribeStateMachineForExecution>
          describeStateMachineForExecutionMembersInjector,
      Provider<ExecutionRepo> executionRepoProvider) {
    return new DescribeStateMachineForExecution_Factory(
        describeStateMachineForExecutionMembersInjector, executionRepoProvider);
  }
}
