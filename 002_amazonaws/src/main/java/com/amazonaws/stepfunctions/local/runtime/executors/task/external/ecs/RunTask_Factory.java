/*
 * Creates RunTask objects for dependency injection. get() builds a new RunTask around the ECS
 * client from the provider and runs the members injector on it before returning it.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs;

import com.amazonaws.services.ecs.AmazonECS;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class RunTask_Factory implements Factory<RunTask> {
  private final MembersInjector<RunTask> runTaskMembersInjector;
  private final Provider<AmazonECS> ecsProvider;

  public RunTask_Factory(
      MembersInjector<RunTask> runTaskMembersInjector,
      Provider<AmazonECS> ecsProvider) {
    // These null checks depend on assertions being enabled at runtime.
    assert runTaskMembersInjector != null;
    this.runTaskMembersInjector = runTaskMembersInjector;
    assert ecsProvider != null;
    this.ecsProvider = ecsProvider;
  }

  @Override
  public RunTask get() {
    // A new RunTask is built on every call; nothing is cached in this factory.
    return MembersInjectors.injectMembers(
        runTaskMembersInjector, new RunTask(ecsProvider.get()));
  }

  public static Factory<RunTask> create(
      MembersInjector<RunTask> runTaskMembersInjector,
      Provider<AmazonECS> ecsProvider) {
    return new RunTask_Factory(runTaskMembersInjector, ecsProvider);
  }
}
