/*
 * Builds Execution instances for Dagger from providers of the two repositories and the state
 * machine executor. get calls each provider and constructs a new Execution, which still needs init
 * before it can run. create is a static wrapper over the constructor.
 */
package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Execution_Factory implements Factory<Execution> {
  private final Provider<ExecutionRepo> executionRepoProvider;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  private final Provider<StateMachineExecutor> stateMachineExecutorProvider;

  public Execution_Factory(
      Provider<ExecutionRepo> executionRepoProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<StateMachineExecutor> stateMachineExecutorProvider) {  
    // Checked only when assertions are enabled.
    assert executionRepoProvider != null;
    this.executionRepoProvider = executionRepoProvider;
    assert executionHistoryRepoProvider != null;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
    assert stateMachineExecutorProvider != null;
    this.stateMachineExecutorProvider = stateMachineExecutorProvider;
  }

  @Override
  public Execution get() {  
    // Makes a new Execution on every call, so ExecutionManager gets a separate instance for each
    // startExecution, with the executor its provider returns.
    return new Execution(
        executionRepoProvider.get(),
        executionHistoryRepoProvider.get(),
        stateMachineExecutorProvider.get());
  }

  public static Factory<Execution> create(
      Provider<ExecutionRepo> executionRepoProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<StateMachineExecutor> stateMachineExecutorProvider) {  
    return new Execution_Factory(
        executionRepoProvider,
        executionHistoryRepoProvider,
        stateMachineExecutorProvider);
  }
}
