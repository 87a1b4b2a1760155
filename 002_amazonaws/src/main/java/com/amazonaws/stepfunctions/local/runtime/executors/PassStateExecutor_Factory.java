/*
 * Builds a new PassStateExecutor on each get() call from the history repository and mapper
 * providers, then runs the members injector on it. The static create method wraps the three
 * collaborators in a factory.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PassStateExecutor_Factory implements Factory<PassStateExecutor> {
  private final MembersInjector<PassStateExecutor> passStateExecutorMembersInjector;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public PassStateExecutor_Factory(
      MembersInjector<PassStateExecutor> passStateExecutorMembersInjector,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<ObjectMapper> mapperProvider) {
    // These null checks only take effect when assertions are enabled.
    assert passStateExecutorMembersInjector != null;
    this.passStateExecutorMembersInjector = passStateExecutorMembersInjector;
    assert executionHistoryRepoProvider != null;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public PassStateExecutor get() {
    // The mapper passed here is the one getResult uses. StateExecutor keeps its own separate
    // ObjectMapper for interpolation and context serialization.
    return MembersInjectors.injectMembers(
        passStateExecutorMembersInjector,
        new PassStateExecutor(executionHistoryRepoProvider.get(), mapperProvider.get()));
  }

  public static Factory<PassStateExecutor> create(
      MembersInjector<PassStateExecutor> passStateExecutorMembersInjector,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new PassStateExecutor_Factory(
        passStateExecutorMembersInjector, executionHistoryRepoProvider, mapperProvider);
  }
}
