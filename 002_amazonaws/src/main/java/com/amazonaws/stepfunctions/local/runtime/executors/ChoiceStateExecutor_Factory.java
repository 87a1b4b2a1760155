/*
 * Dagger factory that builds a new ChoiceStateExecutor on each get call, passing the history
 * repository obtained from its provider at that moment and then running member injection on the
 * new instance. create simply wraps the constructor; the null checks are Java asserts, so they
 * only fire when assertions are enabled.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ChoiceStateExecutor_Factory implements Factory<ChoiceStateExecutor> {
  private final MembersInjector<ChoiceStateExecutor> choiceStateExecutorMembersInjector;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  public ChoiceStateExecutor_Factory(
      MembersInjector<ChoiceStateExecutor> choiceStateExecutorMembersInjector,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider) {
    assert choiceStateExecutorMembersInjector != null;
    this.choiceStateExecutorMembersInjector = choiceStateExecutorMembersInjector;
    assert executionHistoryRepoProvider != null;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
  }

  @Override
  public ChoiceStateExecutor get() {
    // Member injection runs after construction, so injected fields are filled only once the
    // constructor has returned.
    return MembersInjectors.injectMembers(
        choiceStateExecutorMembersInjector,
        new ChoiceStateExecutor(executionHistoryRepoProvider.get()));
  }

  public static Factory<ChoiceStateExecutor> create(
      MembersInjector<ChoiceStateExecutor> choiceStateExecutorMembersInjector,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider) {
    return new ChoiceStateExecutor_Factory(
        choiceStateExecutorMembersInjector, executionHistoryRepoProvider);
  }
}
