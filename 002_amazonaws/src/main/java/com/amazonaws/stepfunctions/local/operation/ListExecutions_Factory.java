/*
 * Dagger factory for ListExecutions. Each get() takes an execution repo and a state machine repo
 * from their providers and builds a new handler from them. It then runs the members injector on
 * that handler and returns it. create forwards its three arguments unchanged to the constructor.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ListExecutions_Factory implements Factory<ListExecutions> {
  private final MembersInjector<ListExecutions> listExecutionsMembersInjector;

  private final Provider<ExecutionRepo> executionRepoProvider;

  private final Provider<StateMachineRepo> stateMachineRepoProvider;

  /**
   * Each assert guards one argument, but only when the JVM runs with assertions enabled; a null
   * provider otherwise fails in get().
   */
  public ListExecutions_Factory(
      MembersInjector<ListExecutions> listExecutionsMembersInjector,
      Provider<ExecutionRepo> executionRepoProvider,
      Provider<StateMachineRepo> stateMachineRepoProvider) {
    assert listExecutionsMembersInjector != null;
    this.listExecutionsMembersInjector = listExecutionsMembersInjector;
    assert executionRepoProvider != null;
    this.executionRepoProvider = executionRepoProvider;
    assert stateMachineRepoProvider != null;
    this.stateMachineRepoProvider = stateMachineRepoProvider;
  }

  @Override
  public ListExecutions get() {
    // Both providers are asked again on every call, in constructor argument order, and nothing is
    // cached here.
    return MembersInjectors.injectMembers(
        listExecutionsMembersInjector,
        new ListExecutions(executionRepoProvider.get(), stateMachineRepoProvider.get()));
  }

  public static Factory<ListExecutions> create(
      MembersInjector<ListExecutions> listExecutionsMembersInjector,
      Provider<ExecutionRepo> executionRepoProvider,
      Provider<StateMachineRepo> stateMachineRepoProvider) {
    return new ListExecutions_Factory(
        listExecutionsMembersInjector, executionRepoProvider, stateMachineRepoProvider);
  }
}
