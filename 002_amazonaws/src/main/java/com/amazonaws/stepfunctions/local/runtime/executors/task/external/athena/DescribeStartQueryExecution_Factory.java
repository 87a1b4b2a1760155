/*
 * Dagger factory that builds a new DescribeStartQueryExecution on every get call. It pulls an
 * Athena client and an ObjectMapper from their providers, then runs the members injector over the
 * new instance. create is the static entry point that wires the three dependencies. The
 * constructor asserts that none of them is null, but those checks run only when the JVM has
 * assertions enabled with -ea.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena;

import com.amazonaws.services.athena.AmazonAthena;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeStartQueryExecution_Factory implements Factory<DescribeStartQueryExecution> {
  private final MembersInjector<DescribeStartQueryExecution> describeStartQueryExecutionMembersInjector;
  private final Provider<AmazonAthena> athenaProvider;
  private final Provider<ObjectMapper> mapperProvider;
  public DescribeStartQueryExecution_Factory(MembersInjector<DescribeStartQueryExecution> describeStartQueryExecutionMembersInjector, Provider<AmazonAthena> athenaProvider,Provider<ObjectMapper> mapperProvider) {
    assert describeStartQueryExecutionMembersInjector != null;
    this.describeStartQueryExecutionMembersInjector = describeStartQueryExecutionMembersInjector;
    assert athenaProvider != null;
    this.athenaProvider = athenaProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public DescribeStartQueryExecution get() {
    // Both providers are asked on each call, so whether instances share a client or a mapper
    // depends on how those providers are scoped.
    return MembersInjectors.injectMembers(describeStartQueryExecutionMembersInjector, new DescribeStartQueryExecution(athenaProvider.get(), mapperProvider.get()));
  }

  public static Factory<DescribeStartQueryExecution> create(MembersInjector<DescribeStartQueryExecution> describeStartQueryExecutionMembersInjector, Provider<AmazonAthena> athenaProvider, Provider<ObjectMapper> mapperProvider) {
    return new DescribeStartQueryExecution_Factory(describeStartQueryExecutionMembersInjector, athenaProvider, mapperProvider);
  }
}
