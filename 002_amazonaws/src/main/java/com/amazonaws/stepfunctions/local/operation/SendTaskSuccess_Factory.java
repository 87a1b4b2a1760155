/*
 * Builds SendTaskSuccess instances for Dagger. Each get call draws the activity repo,
 * status-update repo and token manager from their providers and constructs the handler. It then
 * runs the members injector on it before returning. The static create method returns a factory
 * built from the same four arguments, equivalent to calling the constructor.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class SendTaskSuccess_Factory implements Factory<SendTaskSuccess> {
  /**
   * Applies any field or method injection the handler declares, after the constructor has run.
   */
  private final MembersInjector<SendTaskSuccess> sendTaskSuccessMembersInjector;

  private final Provider<ActivityRepo> activityRepoProvider;

  private final Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public SendTaskSuccess_Factory(
      MembersInjector<SendTaskSuccess> sendTaskSuccessMembersInjector,
      Provider<ActivityRepo> activityRepoProvider,
      Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider,
      Provider<TokenManager> tokenManagerProvider) {
    // These asserts take effect only with JVM assertions enabled. Without them a null provider is
    // kept and fails with a NullPointerException when get calls it.
    assert sendTaskSuccessMembersInjector != null;
    this.sendTaskSuccessMembersInjector = sendTaskSuccessMembersInjector;
    assert activityRepoProvider != null;
    this.activityRepoProvider = activityRepoProvider;
    assert tokenStatusUpdateRepoProvider != null;
    this.tokenStatusUpdateRepoProvider = tokenStatusUpdateRepoProvider;
    assert tokenManagerProvider != null;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public SendTaskSuccess get() {
    // Argument order matches the constructor: activity repo, status-update repo, token manager.
    // Each type differs, so a misordering fails to compile.
    return MembersInjectors.injectMembers(
        sendTaskSuccessMembersInjector,
        new SendTaskSuccess(
            activityRepoProvider.get(), tokenStatusUpdateRepoProvider.get(), tokenManagerProvider.get()));
  }

  /**
   * Static equivalent of the constructor, returning the instance typed as a Factory.
   */
  public static Factory<SendTaskSuccess> create(
      MembersInjector<SendTaskSuccess> sendTaskSuccessMembersInjector,
      Provider<ActivityRepo> activityRepoProvider,
      Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new SendTaskSuccess_Factory(
        sendTaskSuccessMembersInjector,
        activityRepoProvider,
        tokenStatusUpdateRepoProvider,
        tokenManagerProvider);
  }
}
