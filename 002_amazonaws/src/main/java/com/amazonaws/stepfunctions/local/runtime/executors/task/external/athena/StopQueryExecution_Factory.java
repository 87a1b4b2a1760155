/*
 * Dagger factory that builds a new StopQueryExecution on each get call, using an Athena client
 * from its provider, and then runs the members injector over it. create wraps the injector and
 * provider in a new factory. The constructor asserts that both are non-null, a check made only
 * when the JVM runs with -ea.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena;

import com.amazonaws.services.athena.AmazonAthena;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class StopQueryExecution_Factory implements Factory<StopQueryExecution> {
  private final MembersInjector<StopQueryExecution> stopQueryExecutionMembersInjector;
  private final Provider<AmazonAthena> athenaProvider;
  public StopQueryExecution_Factory(MembersInjector<StopQueryExecution> stopQueryExecutionMembersInjector, Provider<AmazonAthena> athenaProvider) {
    assert stopQueryExecutionMembersInjector != null;
    this.stopQueryExecutionMembersInjector = stopQueryExecutionMembersInjector;
    assert athenaProvider != null;
    this.athenaProvider = athenaProvider;
  }

  @Override
  public StopQueryExecution get() {
    // The client provider is consulted anew on each call, so client sharing follows the provider's
    // scope.
    return MembersInjectors.injectMembers(stopQueryExecutionMembersInjector, new StopQueryExecution(athenaProvider.get()));
  }

  public static Factory<StopQueryExecution> create(MembersInjector<StopQueryExecution> stopQueryExecutionMembersInjector, Provider<AmazonAthena> athenaProvider) {
    return new StopQueryExecution_Factory(stopQueryExecutionMembersInjector, athenaProvider);
  }
}
