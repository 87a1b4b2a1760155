/*
 * Dagger factory that produces a fresh GetQueryResults on each get call. It asks the provider for
 * an Athena client, builds the instance, then runs the members injector on it. The static create
 * method is how the factory is obtained. Null arguments trip the constructor's asserts only when
 * assertions are enabled.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena;

import com.amazonaws.services.athena.AmazonAthena;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class GetQueryResults_Factory implements Factory<GetQueryResults> {
  private final MembersInjector<GetQueryResults> getQueryResultsMembersInjector;
  private final Provider<AmazonAthena> athenaProvider;
  public GetQueryResults_Factory(MembersInjector<GetQueryResults> getQueryResultsMembersInjector, Provider<AmazonAthena> athenaProvider) {
    assert getQueryResultsMembersInjector != null;
    this.getQueryResultsMembersInjector = getQueryResultsMembersInjector;
    assert athenaProvider != null;
    this.athenaProvider = athenaProvider;
  }

  @Override
  public GetQueryResults get() {
    // Each call yields a distinct object; only the identity of the client depends on the provider.
    return MembersInjectors.injectMembers(getQueryResultsMembersInjector, new GetQueryResults(athenaProvider.get()));
  }

  public static Factory<GetQueryResults> create(MembersInjector<GetQueryResults> getQueryResultsMembersInjector, Provider<AmazonAthena> athenaProvider) {
    return new GetQueryResults_Factory(getQueryResultsMembersInjector, athenaProvider);
  }
}
