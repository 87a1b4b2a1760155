/*
 * Supplies StartJobRun instances for the emrcontainers package. Every get() builds a fresh one
 * from the client provider's current value and runs the members injector on it before returning
 * it. The static create method is a shorthand for the constructor with the same two arguments.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers;

import com.amazonaws.services.emrcontainers.AmazonEMRContainers;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class StartJobRun_Factory implements Factory<StartJobRun> {
  private final MembersInjector<StartJobRun> startJobRunMembersInjector;

  private final Provider<AmazonEMRContainers> emrContainersProvider;

  public StartJobRun_Factory(MembersInjector<StartJobRun> startJobRunMembersInjector, Provider<AmazonEMRContainers> emrContainersProvider) {
    // These null checks apply only when assertions are enabled.
    assert startJobRunMembersInjector != null;
    this.startJobRunMembersInjector = startJobRunMembersInjector;
    assert emrContainersProvider != null;
    this.emrContainersProvider = emrContainersProvider;
  }

  @Override
  public StartJobRun get() {
    return MembersInjectors.injectMembers(startJobRunMembersInjector, new StartJobRun(emrContainersProvider.get()));
  }

  public static Factory<StartJobRun> create(MembersInjector<StartJobRun> startJobRunMembersInjector, Provider<AmazonEMRContainers> emrContainersProvider) {
    return new StartJobRun_Factory(startJobRunMembersInjector, emrContainersProvider);
  }
}
