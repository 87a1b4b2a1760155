/*
 * Dagger factory that supplies WaitStateExecutor instances. get builds a new executor on each call
 * from the current values of the two providers, then runs the members injector over it before
 * returning it.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class WaitStateExecutor_Factory implements Factory<WaitStateExecutor> {
  private final MembersInjector<WaitStateExecutor> waitStateExecutorMembersInjector;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  private final Provider<Config> configProvider;

  public WaitStateExecutor_Factory(
      MembersInjector<WaitStateExecutor> waitStateExecutorMembersInjector,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<Config> configProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise a null argument is
    // stored as is.
    assert waitStateExecutorMembersInjector != null;
    this.waitStateExecutorMembersInjector = waitStateExecutorMembersInjector;
    assert executionHistoryRepoProvider != null;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public WaitStateExecutor get() {
    // Constructor injection happens first, and member injection is applied afterwards to the
    // finished instance.
    return MembersInjectors.injectMembers(
        waitStateExecutorMembersInjector,
        new WaitStateExecutor(executionHistoryRepoProvider.get(), configProvider.get()));
  }

  /**
   * Static entry point that wraps the same three arguments in a new factory.
   */
  public static Factory<WaitStateExecutor> create(
      MembersInjector<WaitStateExecutor> waitStateExecutorMembersInjector,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<Config> configProvider) {
    return new WaitStateExecutor_Factory(
        waitStateExecutorMembersInjector, executionHistoryRepoProvider, configProvider);
  }
}
