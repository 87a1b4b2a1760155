package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Dagger factory for SucceedStateExecutor: get constructs a new instance with the history
 * repository from its provider, then runs the members injector on it before returning it.
 */
public final class SucceedStateExecutor_Factory implements Factory<SucceedStateExecutor> {
  private final MembersInjector<SucceedStateExecutor> succeedStateExecutorMembersInjector;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  public SucceedStateExecutor_Factory(
      MembersInjector<SucceedStateExecutor> succeedStateExecutorMembersInjector,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider) {
    // These asserts reject null arguments only when assertions are enabled.
    assert succeedStateExecutorMembersInjector != null;
    this.succeedStateExecutorMembersInjector = succeedStateExecutorMembersInjector;
    assert executionHistoryRepoProvider != null;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
  }

  @Override
  public SucceedStateExecutor get() {
    return MembersInjectors.injectMembers(
        succeedStateExecutorMembersInjector,
        new SucceedStateExecutor(executionHistoryRepoProvider.get()));
  }

  /**
   * Static entry point that wraps the members injector and the repository provider in a new
   * factory.
   */
  public static Factory<SucceedStateExecutor> create(
      MembersInjector<SucceedStateExecutor> succeedStateExecutorMembersInjector,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider) {
    return new SucceedStateExecutor_Factory(
        succeedStateExecutorMembersInjector, executionHistoryRepoProvider);
  }
}
