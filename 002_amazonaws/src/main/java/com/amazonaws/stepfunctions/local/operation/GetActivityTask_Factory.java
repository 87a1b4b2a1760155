/*
 * Builds GetActivityTask instances for Dagger. Each get() call takes an activity repo, a token
 * status update repo and a token manager from their providers and passes them to the constructor.
 * It then hands the new object to the members injector and returns that same object. The static
 * create method only wraps the four arguments in a new factory, and no instance is kept between
 * calls.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class GetActivityTask_Factory implements Factory<GetActivityTask> {
  private final MembersInjector<GetActivityTask> getActivityTaskMembersInjector;

  private final Provider<ActivityRepo> activityRepoProvider;

  private final Provider<TokenStatusUpdateRepo> statusUpdateTokenRepoProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  /**
   * The asserts reject null arguments only when the JVM runs with assertions enabled. Without
   * them, a null provider would only fail later, as a NullPointerException inside get().
   */
  public GetActivityTask_Factory(
      MembersInjector<GetActivityTask> getActivityTaskMembersInjector,
      Provider<ActivityRepo> activityRepoProvider,
      Provider<TokenStatusUpdateRepo> statusUpdateTokenRepoProvider,
      Provider<TokenManager> tokenManagerProvider) {
    assert getActivityTaskMembersInjector != null;
    this.getActivityTaskMembersInjector = getActivityTaskMembersInjector;
    assert activityRepoProvider != null;
    this.activityRepoProvider = activityRepoProvider;
    assert statusUpdateTokenRepoProvider != null;
    this.statusUpdateTokenRepoProvider = statusUpdateTokenRepoProvider;
    assert tokenManagerProvider != null;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public GetActivityTask get() {
    // Nothing is cached here: each call builds a new GetActivityTask from whatever the three
    // providers return at that moment, taken in constructor argument order.
    return MembersInjectors.injectMembers(
        getActivityTaskMembersInjector,
        new GetActivityTask(
            activityRepoProvider.get(), statusUpdateTokenRepoProvider.get(), tokenManagerProvider.get()));
  }

  /**
   * Static entry point that behaves exactly like calling the constructor; it adds no checks or
   * caching of its own.
   */
  public static Factory<GetActivityTask> create(
      MembersInjector<GetActivityTask> getActivityTaskMembersInjector,
      Provider<ActivityRepo> activityRepoProvider,
      Provider<TokenStatusUpdateRepo> statusUpdateTokenRepoProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new GetActivityTask_Factory(
        getActivityTaskMembersInjector,
        activityRepoProvider,
        statusUpdateTokenRepoProvider,
        tokenManagerProvider);
  }
}
