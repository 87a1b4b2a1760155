/*
 * Creates GetJobRun instances. Each get() reads the Glue client provider and the ObjectMapper
 * provider, builds a new GetJobRun from the two values, and runs the members injector on it before
 * returning it. Whether the mapper is shared between objects depends on the mapper provider, since
 * this class only forwards what that provider returns.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue;

import com.amazonaws.services.glue.AWSGlue;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class GetJobRun_Factory implements Factory<GetJobRun> {
  private final MembersInjector<GetJobRun> getJobRunMembersInjector;

  private final Provider<AWSGlue> glueProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public GetJobRun_Factory(MembersInjector<GetJobRun> getJobRunMembersInjector, Provider<AWSGlue> glueProvider, Provider<ObjectMapper> mapperProvider) {
    // These checks run only when assertions are enabled.
    assert getJobRunMembersInjector != null;
    this.getJobRunMembersInjector = getJobRunMembersInjector;
    assert glueProvider != null;
    this.glueProvider = glueProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public GetJobRun get() {
    return MembersInjectors.injectMembers(getJobRunMembersInjector, new GetJobRun(glueProvider.get(), mapperProvider.get()));
  }

  public static Factory<GetJobRun> create(MembersInjector<GetJobRun> getJobRunMembersInjector, Provider<AWSGlue> glueProvider, Provider<ObjectMapper> mapperProvider) {
    return new GetJobRun_Factory(getJobRunMembersInjector, glueProvider, mapperProvider);
  }
}
