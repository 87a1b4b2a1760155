/*
 * Supplies StartExecution instances. get() takes a Step Functions client from its provider,
 * constructs StartExecution with it, and runs the members injector on it before returning; create
 * wraps both dependencies in a new factory.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.states;

import com.amazonaws.services.stepfunctions.AWSStepFunctions;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class StartExecution_Factory implements Factory<StartExecution> {
  private final MembersInjector<StartExecution> startExecutionMembersInjector;

  private final Provider<AWSStepFunctions> sfnProvider;

  public StartExecution_Factory(
      MembersInjector<StartExecution> startExecutionMembersInjector,
      Provider<AWSStepFunctions> sfnProvider) {
    // Checked only when assertions are enabled at runtime.
    assert startExecutionMembersInjector != null;
    this.startExecutionMembersInjector = startExecutionMembersInjector;
    assert sfnProvider != null;
    this.sfnProvider = sfnProvider;
  }

  @Override
  public StartExecution get() {
    // The provider is queried on each get(), so whether instances share a client depends on that
    // provider's scope.
    return MembersInjectors.injectMembers(
        startExecutionMembersInjector, new StartExecution(sfnProvider.get()));
  }

  public static Factory<StartExecution> create(
      MembersInjector<StartExecution> startExecutionMembersInjector,
      Provider<AWSStepFunctions> sfnProvider) {
    return new StartExecution_Factory(startExecutionMembersInjector, sfnProvider);
  }
}
