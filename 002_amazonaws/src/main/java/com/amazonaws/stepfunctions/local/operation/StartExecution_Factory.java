/*
 * Builds StartExecution instances for Dagger. Each get call draws the state machine repo,
 * execution manager, execution repo and configuration from their providers and constructs the
 * handler with them. It then runs the members injector on the new object before returning it. The
 * static create method returns a factory over the same five arguments and is equivalent to the
 * constructor.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.ExecutionManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class StartExecution_Factory implements Factory<StartExecution> {
  /**
   * Applies any field or method injection the handler declares, after construction.
   */
  private final MembersInjector<StartExecution> startExecutionMembersInjector;

  private final Provider<StateMachineRepo> stateMachineRepoProvider;

  /**
   * Provider for the execution manager, which the handler keeps as its runtime and uses to launch
   * runs.
   */
  private final Provider<ExecutionManager> sfnRuntimeProvider;

  private final Provider<ExecutionRepo> executionRepoProvider;

  private final Provider<Config> configProvider;

  public StartExecution_Factory(
      MembersInjector<StartExecution> startExecutionMembersInjector,
      Provider<StateMachineRepo> stateMachineRepoProvider,
      Provider<ExecutionManager> sfnRuntimeProvider,
      Provider<ExecutionRepo> executionRepoProvider,
      Provider<Config> configProvider) {
    // These asserts take effect only with JVM assertions enabled. Otherwise a null provider is
    // stored and fails with a NullPointerException on the first get.
    assert startExecutionMembersInjector != null;
    this.startExecutionMembersInjector = startExecutionMembersInjector;
    assert stateMachineRepoProvider != null;
    this.stateMachineRepoProvider = stateMachineRepoProvider;
    assert sfnRuntimeProvider != null;
    this.sfnRuntimeProvider = sfnRuntimeProvider;
    assert executionRepoProvider != null;
    this.executionRepoProvider = executionRepoProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public StartExecution get() {
    // Argument order matches the constructor: state machine repo, execution manager, execution
    // repo, configuration.
    return MembersInjectors.injectMembers(
        startExecutionMembersInjector,
        new StartExecution(
            stateMachineRepoProvider.get(),
            sfnRuntimeProvider.get(),
            executionRepoProvider.get(),
            configProvider.get()));
  }

  /**
   * Static equivalent of the constructor, returning the instance typed as a Factory.
   */
  public static Factory<StartExecution> create(
      MembersInjector<StartExecution> startExecutionMembersInjector,
      Provider<StateMachineRepo> stateMachineRepoProvider,
      Provider<ExecutionManager> sfnRuntimeProvider,
      Provider<ExecutionRepo> executionRepoProvider,
      Provider<Config> configProvider) {
    return new StartExecution_Factory(
        startExecutionMembersInjector,
        stateMachineRepoProvider,
        sfnRuntimeProvider,
        executionRepoProvider,
        configProvider);
  }
}
