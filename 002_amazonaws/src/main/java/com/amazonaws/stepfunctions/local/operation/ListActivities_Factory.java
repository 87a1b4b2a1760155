/*
 * Dagger factory for ListActivities. Each get() builds a new handler from the activity repo its
 * provider returns, then runs the members injector on it. create simply forwards both arguments to
 * the constructor.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.ActivityRepo;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ListActivities_Factory implements Factory<ListActivities> {
  private final MembersInjector<ListActivities> listActivitiesMembersInjector;

  private final Provider<ActivityRepo> activityRepoProvider;

  public ListActivities_Factory(
      MembersInjector<ListActivities> listActivitiesMembersInjector,
      Provider<ActivityRepo> activityRepoProvider) {
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider
    // fails later in get().
    assert listActivitiesMembersInjector != null;
    this.listActivitiesMembersInjector = listActivitiesMembersInjector;
    assert activityRepoProvider != null;
    this.activityRepoProvider = activityRepoProvider;
  }

  @Override
  public ListActivities get() {
    // No instance is cached here, so every call yields a new handler.
    return MembersInjectors.injectMembers(
        listActivitiesMembersInjector, new ListActivities(activityRepoProvider.get()));
  }

  public static Factory<ListActivities> create(
      MembersInjector<ListActivities> listActivitiesMembersInjector,
      Provider<ActivityRepo> activityRepoProvider) {
    return new ListActivities_Factory(listActivitiesMembersInjector, activityRepoProvider);
  }
}
