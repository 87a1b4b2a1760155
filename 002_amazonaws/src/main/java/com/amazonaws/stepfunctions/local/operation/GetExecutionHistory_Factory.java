/*
 * Dagger factory for GetExecutionHistory. Each get() takes the current execution history repo from
 * its provider, constructs a new handler with it and runs the members injector on that handler
 * before returning it. create only forwards both arguments to the constructor, and this class
 * keeps no instance between calls.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class GetExecutionHistory_Factory implements Factory<GetExecutionHistory> {
  private final MembersInjector<GetExecutionHistory> getExecutionHistoryMembersInjector;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  /**
   * The asserts take effect only with JVM assertions enabled; otherwise a null provider shows up
   * as a NullPointerException in get().
   */
  public GetExecutionHistory_Factory(
      MembersInjector<GetExecutionHistory> getExecutionHistoryMembersInjector,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider) {
    assert getExecutionHistoryMembersInjector != null;
    this.getExecutionHistoryMembersInjector = getExecutionHistoryMembersInjector;
    assert executionHistoryRepoProvider != null;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
  }

  @Override
  public GetExecutionHistory get() {
    // A fresh handler is built on every call; the repo it receives is whatever the provider
    // returns at that moment.
    return MembersInjectors.injectMembers(
        getExecutionHistoryMembersInjector,
        new GetExecutionHistory(executionHistoryRepoProvider.get()));
  }

  public static Factory<GetExecutionHistory> create(
      MembersInjector<GetExecutionHistory> getExecutionHistoryMembersInjector,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider) {
    return new GetExecutionHistory_Factory(
        getExecutionHistoryMembersInjector, executionHistoryRepoProvider);
  }
}
