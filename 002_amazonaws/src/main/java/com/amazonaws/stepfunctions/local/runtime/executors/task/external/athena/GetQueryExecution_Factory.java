/*
 * Dagger factory that creates a new GetQueryExecution on each get call, using an Athena client
 * taken from its provider, and then applies the members injector to that instance. create builds
 * the factory. Its constructor asserts that both arguments are non-null, a check that runs only
 * when the JVM has assertions enabled.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena;

import com.amazonaws.services.athena.AmazonAthena;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class GetQueryExecution_Factory implements Factory<GetQueryExecution> {
  private final MembersInjector<GetQueryExecution> getQueryExecutionMembersInjector;
  private final Provider<AmazonAthena> athenaProvider;
  public GetQueryExecution_Factory(MembersInjector<GetQueryExecution> getQueryExecutionMembersInjector, Provider<AmazonAthena> athenaProvider) {
    assert getQueryExecutionMembersInjector != null;
    this.getQueryExecutionMembersInjector = getQueryExecutionMembersInjector;
    assert athenaProvider != null;
    this.athenaProvider = athenaProvider;
  }

  @Override
  public GetQueryExecution get() {
    // Construction comes first, so constructor injection is complete before member injection runs
    // on the built object.
    return MembersInjectors.injectMembers(getQueryExecutionMembersInjector, new GetQueryExecution(athenaProvider.get()));
  }

  public static Factory<GetQueryExecution> create(MembersInjector<GetQueryExecution> getQueryExecutionMembersInjector, Provider<AmazonAthena> athenaProvider) {
    return new GetQueryExecution_Factory(getQueryExecutionMembersInjector, athenaProvider);
  }
}
