/*
 * Dagger factory that builds a new StartQueryExecution on each get call, using an Athena client
 * from its provider, and then applies the members injector. create returns a new factory for the
 * given injector and provider. The constructor's null checks are asserts, so they run only when
 * assertions are enabled.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena;

import com.amazonaws.services.athena.AmazonAthena;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class StartQueryExecution_Factory implements Factory<StartQueryExecution> {
  private final MembersInjector<StartQueryExecution> startQueryExecutionMembersInjector;
  private final Provider<AmazonAthena> athenaProvider;
  public StartQueryExecution_Factory(MembersInjector<StartQueryExecution> startQueryExecutionMembersInjector, Provider<AmazonAthena> athenaProvider) {
    assert startQueryExecutionMembersInjector != null;
    this.startQueryExecutionMembersInjector = startQueryExecutionMembersInjector;
    assert athenaProvider != null;
    this.athenaProvider = athenaProvider;
  }

  @Override
  public StartQueryExecution get() {
    // Member injection runs after construction, on the instance that has already been built.
    return MembersInjectors.injectMembers(startQueryExecutionMembersInjector, new StartQueryExecution(athenaProvider.get()));
  }

  public static Factory<StartQueryExecution> create(MembersInjector<StartQueryExecution> startQueryExecutionMembersInjector, Provider<AmazonAthena> athenaProvider) {
    return new StartQueryExecution_Factory(startQueryExecutionMembersInjector, athenaProvider);
  }
}
