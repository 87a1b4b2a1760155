/*
 * Produces glue StartJobRun instances. get() constructs a new one with the Glue client currently
 * supplied by the provider, runs the members injector on it, and returns it. create is a static
 * shorthand for the constructor.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue;

import com.amazonaws.services.glue.AWSGlue;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class StartJobRun_Factory implements Factory<StartJobRun> {
  private final MembersInjector<StartJobRun> startJobRunMembersInjector;

  private final Provider<AWSGlue> glueProvider;

  public StartJobRun_Factory(MembersInjector<StartJobRun> startJobRunMembersInjector, Provider<AWSGlue> glueProvider) {
    assert startJobRunMembersInjector != null;
    this.startJobRunMembersInjector = startJobRunMembersInjector;
    assert glueProvider != null;
    this.glueProvider = glueProvider;
  }

  @Override
  public StartJobRun get() {
    // The provider is read on every call, not once at construction.
    return MembersInjectors.injectMembers(startJobRunMembersInjector, new StartJobRun(glueProvider.get()));
  }

  public static Factory<StartJobRun> create(MembersInjector<StartJobRun> startJobRunMembersInjector, Provider<AWSGlue> glueProvider) {
    return new StartJobRun_Factory(startJobRunMembersInjector, glueProvider);
  }
}
