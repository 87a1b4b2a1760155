/*
 * Builds ParallelStateExecutor instances for Dagger. Each get() pulls one value from each of the
 * three providers and passes them to the constructor. It then hands the new object to the members
 * injector, so any field or method injection runs after construction.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class ParallelStateExecutor_Factory implements Factory<ParallelStateExecutor> {
  private final MembersInjector<ParallelStateExecutor> parallelStateExecutorMembersInjector;

  private final Provider<SfnLocalComponent> sfnLocalComponentProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  public ParallelStateExecutor_Factory(
      MembersInjector<ParallelStateExecutor> parallelStateExecutorMembersInjector,
      Provider<SfnLocalComponent> sfnLocalComponentProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider) {
    // These asserts only run when Java assertions are enabled; otherwise a null argument is stored
    // as is and fails later, inside get().
    assert parallelStateExecutorMembersInjector != null;
    this.parallelStateExecutorMembersInjector = parallelStateExecutorMembersInjector;
    assert sfnLocalComponentProvider != null;
    this.sfnLocalComponentProvider = sfnLocalComponentProvider;
    assert executorServiceProvider != null;
    this.executorServiceProvider = executorServiceProvider;
    assert executionHistoryRepoProvider != null;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
  }

  @Override
  public ParallelStateExecutor get() {
    // A new executor is built on every call instead of being cached. Because injectMembers runs
    // after the constructor, injected members are still unset while the constructor body runs.
    return MembersInjectors.injectMembers(
        parallelStateExecutorMembersInjector,
        new ParallelStateExecutor(
            sfnLocalComponentProvider.get(),
            executorServiceProvider.get(),
            executionHistoryRepoProvider.get()));
  }

  /**
   * Static entry point that wraps the four collaborators and exposes the result only through the
   * Factory interface.
   */
  public static Factory<ParallelStateExecutor> create(
      MembersInjector<ParallelStateExecutor> parallelStateExecutorMembersInjector,
      Provider<SfnLocalComponent> sfnLocalComponentProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider) {
    return new ParallelStateExecutor_Factory(
        parallelStateExecutorMembersInjector,
        sfnLocalComponentProvider,
        executorServiceProvider,
        executionHistoryRepoProvider);
  }
}
