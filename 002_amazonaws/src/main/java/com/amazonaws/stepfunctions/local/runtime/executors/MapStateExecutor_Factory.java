/*
 * Builds MapStateExecutor instances for dependency injection. Each get() call takes one value from
 * each of the four providers, passes them to the constructor, and hands the new object to the
 * members injector before returning it. So every call yields a separate executor, whose
 * collaborators are whatever the providers return at that moment. create is a static shortcut for
 * the constructor.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.operation.StopExecution;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class MapStateExecutor_Factory implements Factory<MapStateExecutor> {
  /**
   * Applies member injection to each new executor after it is constructed.
   */
  private final MembersInjector<MapStateExecutor> mapStateExecutorMembersInjector;

  private final Provider<SfnLocalComponent> sfnLocalComponentProvider;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  private final Provider<StateMachineRepo> stateMachineRepoProvider;

  private final Provider<StopExecution> stopExecutionProvider;

  /**
   * The asserts reject null arguments only when the JVM runs with assertions enabled; otherwise a
   * null surfaces later, in get().
   */
  public MapStateExecutor_Factory(
      MembersInjector<MapStateExecutor> mapStateExecutorMembersInjector,
      Provider<SfnLocalComponent> sfnLocalComponentProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<StateMachineRepo> stateMachineRepoProvider,
      Provider<StopExecution> stopExecutionProvider) {
    assert mapStateExecutorMembersInjector != null;
    this.mapStateExecutorMembersInjector = mapStateExecutorMembersInjector;
    assert sfnLocalComponentProvider != null;
    this.sfnLocalComponentProvider = sfnLocalComponentProvider;
    assert executionHistoryRepoProvider != null;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
    assert stateMachineRepoProvider != null;
    this.stateMachineRepoProvider = stateMachineRepoProvider;
    assert stopExecutionProvider != null;
    this.stopExecutionProvider = stopExecutionProvider;
  }

  @Override
  public MapStateExecutor get() {
    // The providers are asked again on every call; whether collaborators are shared between
    // executors depends on those providers.
    return MembersInjectors.injectMembers(
        mapStateExecutorMembersInjector,
        new MapStateExecutor(
            sfnLocalComponentProvider.get(),
            executionHistoryRepoProvider.get(),
            stateMachineRepoProvider.get(),
            stopExecutionProvider.get()));
  }

  /**
   * Same as calling the constructor; it returns the result typed as a Factory.
   */
  public static Factory<MapStateExecutor> create(
      MembersInjector<MapStateExecutor> mapStateExecutorMembersInjector,
      Provider<SfnLocalComponent> sfnLocalComponentProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<StateMachineRepo> stateMachineRepoProvider,
      Provider<StopExecution> stopExecutionProvider) {
    return new MapStateExecutor_Factory(
        mapStateExecutorMembersInjector,
        sfnLocalComponentProvider,
        executionHistoryRepoProvider,
        stateMachineRepoProvider,
        stopExecutionProvider);
  }
}
