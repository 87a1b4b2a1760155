/*
 * Builds DeleteActivity instances for Dagger. Each get() takes a fresh ActivityRepo and
 * MockTagrisClient from the stored providers and passes them to the constructor. It then runs the
 * members injector on the new object before returning it. Construction has to come first because
 * member injection works on an instance that already exists.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DeleteActivity_Factory implements Factory<DeleteActivity> {
  private final MembersInjector<DeleteActivity> deleteActivityMembersInjector;

  private final Provider<ActivityRepo> activityRepoProvider;

  private final Provider<MockTagrisClient> tagrisClientProvider;

  public DeleteActivity_Factory(
      MembersInjector<DeleteActivity> deleteActivityMembersInjector,
      Provider<ActivityRepo> activityRepoProvider,
      Provider<MockTagrisClient> tagrisClientProvider) {
    // These null checks are assert statements, so they run only when the JVM has assertions
    // enabled; otherwise a null argument is stored as is.
    assert deleteActivityMembersInjector != null;
    this.deleteActivityMembersInjector = deleteActivityMembersInjector;
    assert activityRepoProvider != null;
    this.activityRepoProvider = activityRepoProvider;
    assert tagrisClientProvider != null;
    this.tagrisClientProvider = tagrisClientProvider;
  }

  @Override
  public DeleteActivity get() {
    // Both providers are queried on every call, so how long the repo and client objects live is
    // decided by the providers, not by this factory.
    return MembersInjectors.injectMembers(
        deleteActivityMembersInjector,
        new DeleteActivity(activityRepoProvider.get(), tagrisClientProvider.get()));
  }

  /**
   * Static shortcut to the constructor that returns the result as the Factory interface type.
   */
  public static Factory<DeleteActivity> create(
      MembersInjector<DeleteActivity> deleteActivityMembersInjector,
      Provider<ActivityRepo> activityRepoProvider,
      Provider<MockTagrisClient> tagrisClientProvider) {
    return new DeleteActivity_Factory(
        deleteActivityMembersInjector, activityRepoProvider, tagrisClientProvider);
  }
}
