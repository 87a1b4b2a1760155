/*
 * Builds SendTaskFailure instances for Dagger. Each call to get asks every provider for its
 * current value and passes the activity repo, status-update repo and token manager to the
 * handler's constructor. It then runs the members injector over the new object before returning
 * it. The static create method wraps the same four arguments in a new factory.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class SendTaskFailure_Factory implements Factory<SendTaskFailure> {
  /**
   * Applies any field or method injection the handler declares, after the constructor has run.
   */
  private final MembersInjector<SendTaskFailure> sendTaskFailureMembersInjector;

  private final Provider<ActivityRepo> activityRepoProvider;

  private final Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public SendTaskFailure_Factory(
      MembersInjector<SendTaskFailure> sendTaskFailureMembersInjector,
      Provider<ActivityRepo> activityRepoProvider,
      Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider,
      Provider<TokenManager> tokenManagerProvider) {
    // These asserts run only when the JVM has assertions enabled. Without them a null provider is
    // stored and only surfaces as a NullPointerException when get is called.
    assert sendTaskFailureMembersInjector != null;
    this.sendTaskFailureMembersInjector = sendTaskFailureMembersInjector;
    assert activityRepoProvider != null;
    this.activityRepoProvider = activityRepoProvider;
    assert tokenStatusUpdateRepoProvider != null;
    this.tokenStatusUpdateRepoProvider = tokenStatusUpdateRepoProvider;
    assert tokenManagerProvider != null;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public SendTaskFailure get() {
    // Arguments follow the constructor's parameter order: activity repo, status-update repo, token
    // manager. The three types are distinct, so a misordered argument fails to compile.
    return MembersInjectors.injectMembers(
        sendTaskFailureMembersInjector,
        new SendTaskFailure(
            activityRepoProvider.get(), tokenStatusUpdateRepoProvider.get(), tokenManagerProvider.get()));
  }

  /**
   * Static equivalent of the constructor, returning the instance typed as a Factory.
   */
  public static Factory<SendTaskFailure> create(
      MembersInjector<SendTaskFailure> sendTaskFailureMembersInjector,
      Provider<ActivityRepo> activityRepoProvider,
      Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new SendTaskFailure_Factory(
        sendTaskFailureMembersInjector,
        activityRepoProvider,
        tokenStatusUpdateRepoProvider,
        tokenManagerProvider);
  }
}
