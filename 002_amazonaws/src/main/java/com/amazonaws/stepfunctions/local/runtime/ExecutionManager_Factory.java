/*
 * Builds ExecutionManager instances for Dagger from six providers, one per constructor argument.
 * create and the constructor only store the providers; get asks each provider for a value in
 * constructor order and builds a new manager. Each get constructs a new ExecutionManager, and that
 * constructor submits a cleaning loop to its executor, so every call starts another such loop.
 * Keeping to one manager depends on the caller reusing the instance.
 */
package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import dagger.internal.Factory;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class ExecutionManager_Factory implements Factory<ExecutionManager> {
  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<ExecutionRepo> executionRepoProvider;

  private final Provider<SfnLocalComponent> sfnLocalComponentProvider;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  private final Provider<StateMachineRepo> stateMachineRepoProvider;

  private final Provider<MockTagrisClient> tagrisClientProvider;

  public ExecutionManager_Factory(
      Provider<ExecutorService> executorServiceProvider,
      Provider<ExecutionRepo> executionRepoProvider,
      Provider<SfnLocalComponent> sfnLocalComponentProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<StateMachineRepo> stateMachineRepoProvider,
      Provider<MockTagrisClient> tagrisClientProvider) {  
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later, in get.
    assert executorServiceProvider != null;
    this.executorServiceProvider = executorServiceProvider;
    assert executionRepoProvider != null;
    this.executionRepoProvider = executionRepoProvider;
    assert sfnLocalComponentProvider != null;
    this.sfnLocalComponentProvider = sfnLocalComponentProvider;
    assert executionHistoryRepoProvider != null;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
    assert stateMachineRepoProvider != null;
    this.stateMachineRepoProvider = stateMachineRepoProvider;
    assert tagrisClientProvider != null;
    this.tagrisClientProvider = tagrisClientProvider;
  }

  @Override
  public ExecutionManager get() {  
    // Providers are asked on every call, so each argument is whatever its provider returns at that
    // moment.
    return new ExecutionManager(
        executorServiceProvider.get(),
        executionRepoProvider.get(),
        sfnLocalComponentProvider.get(),
        executionHistoryRepoProvider.get(),
        stateMachineRepoProvider.get(),
        tagrisClientProvider.get());
  }

  /**
   * Static form of the constructor, returned as the Factory interface.
   */
  public static Factory<ExecutionManager> create(
      Provider<ExecutorService> executorServiceProvider,
      Provider<ExecutionRepo> executionRepoProvider,
      Provider<SfnLocalComponent> sfnLocalComponentProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<StateMachineRepo> stateMachineRepoProvider,
      Provider<MockTagrisClient> tagrisClientProvider) {  
    return new ExecutionManager_Factory(
        executorServiceProvider,
        executionRepoProvider,
        sfnLocalComponentProvider,
        executionHistoryRepoProvider,
        stateMachineRepoProvider,
        tagrisClientProvider);
  }
}
