/*
 * Builds StopExecution handlers for Dagger. Each get() pulls an ExecutionRepo and an
 * ExecutionHistoryRepo from their providers and passes them to the constructor, then runs the
 * members injector over the new object before returning it. The static create method only wraps
 * its three arguments in a new factory.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class StopExecution_Factory implements Factory<StopExecution> {
  private final MembersInjector<StopExecution> stopExecutionMembersInjector;
  private final Provider<ExecutionRepo> executionRepoProvider;
  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  public StopExecution_Factory(
      MembersInjector<StopExecution> stopExecutionMembersInjector,
      Provider<ExecutionRepo> executionRepoProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails on the first get().
    assert stopExecutionMembersInjector != null;
    this.stopExecutionMembersInjector = stopExecutionMembersInjector;
    assert executionRepoProvider != null;
    this.executionRepoProvider = executionRepoProvider;
    assert executionHistoryRepoProvider != null;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
  }

  @Override
  public StopExecution get() {
    // The providers are asked on every call, so each get() builds a separate handler; whether the
    // repos are shared depends on the providers' bindings.
    return MembersInjectors.injectMembers(
        stopExecutionMembersInjector,
        new StopExecution(executionRepoProvider.get(), executionHistoryRepoProvider.get()));
  }

  public static Factory<StopExecution> create(
      MembersInjector<StopExecution> stopExecutionMembersInjector,
      Provider<ExecutionRepo> executionRepoProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider) {
    return new StopExecution_Factory(
        stopExecutionMembersInjector, executionRepoProvider, executionHistoryRepoProvider);
  }
}
