/*
 * Supplies DescribeStateMachine handlers. Every get() fetches a StateMachineRepo from the
 * provider, constructs the handler with it and applies the members injector before returning it.
 * The injector and provider are stored once in the constructor and never change.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeStateMachine_Factory implements Factory<DescribeStateMachine> {
  private final MembersInjector<DescribeStateMachine> describeStateMachineMembersInjector;

  private final Provider<StateMachineRepo> stateMachineRepoProvider;

  public DescribeStateMachine_Factory(
      MembersInjector<DescribeStateMachine> describeStateMachineMembersInjector,
      Provider<StateMachineRepo> stateMachineRepoProvider) {
    // These assert-based null checks take effect only with assertions enabled; otherwise a null is
    // stored and is first used in get().
    assert describeStateMachineMembersInjector != null;
    this.describeStateMachineMembersInjector = describeStateMachineMembersInjector;
    assert stateMachineRepoProvider != null;
    this.stateMachineRepoProvider = stateMachineRepoProvider;
  }

  @Override
  public DescribeStateMachine get() {
    return MembersInjectors.injectMembers(
        describeStateMachineMembersInjector,
        new DescribeStateMachine(stateMachineRepoProvider.get()));
  }

  /**
   * Static shortcut to the constructor.
   */
  public static Factory<DescribeStateMachine> create(
      MembersInjector<DescribeStateMachine> describeStateMachineMembersInjector,
      Provider<StateMachineRepo> stateMachineRepoProvider) {
    return new DescribeStateMachine_Factory(
        describeStateMachineMembersInjector, stateMachineRepoProvider);
  }
}
