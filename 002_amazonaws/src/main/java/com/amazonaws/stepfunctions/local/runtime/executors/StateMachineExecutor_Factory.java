/*
 * Dagger factory that builds a new StateMachineExecutor on each get call. It takes the component,
 * the mapper, both repositories and the stop operation from their providers at that moment.
 * Because get caches nothing, each caller receives its own executor with its own mutable execution
 * fields.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.operation.StopExecution;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StateMachineExecutor_Factory implements Factory<StateMachineExecutor> {
  private final Provider<SfnLocalComponent> sfnLocalComponentProvider;

  private final Provider<ObjectMapper> mapperProvider;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  private final Provider<StateMachineRepo> stateMachineRepoProvider;

  private final Provider<StopExecution> stopExecutionProvider;

  /**
   * The asserts reject a null provider only when the JVM runs with assertions enabled; otherwise a
   * null provider fails later, at the first get.
   */
  public StateMachineExecutor_Factory(
      Provider<SfnLocalComponent> sfnLocalComponentProvider,
      Provider<ObjectMapper> mapperProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<StateMachineRepo> stateMachineRepoProvider,
      Provider<StopExecution> stopExecutionProvider) {
    assert sfnLocalComponentProvider != null;
    this.sfnLocalComponentProvider = sfnLocalComponentProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
    assert executionHistoryRepoProvider != null;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
    assert stateMachineRepoProvider != null;
    this.stateMachineRepoProvider = stateMachineRepoProvider;
    assert stopExecutionProvider != null;
    this.stopExecutionProvider = stopExecutionProvider;
  }

  @Override
  public StateMachineExecutor get() {
    // Each provider is asked for its value once per call, in the order the StateMachineExecutor
    // constructor declares its parameters.
    return new StateMachineExecutor(
        sfnLocalComponentProvider.get(),
        mapperProvider.get(),
        executionHistoryRepoProvider.get(),
        stateMachineRepoProvider.get(),
        stopExecutionProvider.get());
  }

  /**
   * Static entry point that wraps the five providers in a new factory and exposes it as a plain
   * Factory.
   */
  public static Factory<StateMachineExecutor> create(
      Provider<SfnLocalComponent> sfnLocalComponentProvider,
      Provider<ObjectMapper> mapperProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<StateMachineRepo> stateMachineRepoProvider,
      Provider<StopExecution> stopExecutionProvider) {
    return new StateMachineExecutor_Factory(
        sfnLocalComponentProvider,
        mapperProvider,
        executionHistoryRepoProvider,
        stateMachineRepoProvider,
        stopExecutionProvider);
  }
}
