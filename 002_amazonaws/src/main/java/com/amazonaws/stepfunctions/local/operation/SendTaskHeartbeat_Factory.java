/*
 * Builds SendTaskHeartbeat instances for Dagger. Each get call takes a value from the
 * activity-repo, timer-manager and token-manager providers and constructs the handler with them.
 * It then runs the members injector on the result before returning it. The static create method
 * produces a factory from the same four arguments.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.TimerManager;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class SendTaskHeartbeat_Factory implements Factory<SendTaskHeartbeat> {
  /**
   * Applies any field or method injection the handler declares, after construction.
   */
  private final MembersInjector<SendTaskHeartbeat> sendTaskHeartbeatMembersInjector;

  private final Provider<ActivityRepo> activityRepoProvider;

  private final Provider<TimerManager> heartbeatRepoProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public SendTaskHeartbeat_Factory(
      MembersInjector<SendTaskHeartbeat> sendTaskHeartbeatMembersInjector,
      Provider<ActivityRepo> activityRepoProvider,
      Provider<TimerManager> heartbeatRepoProvider,
      Provider<TokenManager> tokenManagerProvider) {
    // These asserts run only with JVM assertions enabled; otherwise a null provider is stored and
    // fails with a NullPointerException at get.
    assert sendTaskHeartbeatMembersInjector != null;
    this.sendTaskHeartbeatMembersInjector = sendTaskHeartbeatMembersInjector;
    assert activityRepoProvider != null;
    this.activityRepoProvider = activityRepoProvider;
    assert heartbeatRepoProvider != null;
    this.heartbeatRepoProvider = heartbeatRepoProvider;
    assert tokenManagerProvider != null;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public SendTaskHeartbeat get() {
    // Arguments follow the constructor's parameter order: activity repo, then the timer manager
    // named heartbeatRepo, then token manager.
    return MembersInjectors.injectMembers(
        sendTaskHeartbeatMembersInjector,
        new SendTaskHeartbeat(
            activityRepoProvider.get(), heartbeatRepoProvider.get(), tokenManagerProvider.get()));
  }

  /**
   * Static equivalent of the constructor, returning the instance typed as a Factory.
   */
  public static Factory<SendTaskHeartbeat> create(
      MembersInjector<SendTaskHeartbeat> sendTaskHeartbeatMembersInjector,
      Provider<ActivityRepo> activityRepoProvider,
      Provider<TimerManager> heartbeatRepoProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new SendTaskHeartbeat_Factory(
        sendTaskHeartbeatMembersInjector,
        activityRepoProvider,
        heartbeatRepoProvider,
        tokenManagerProvider);
  }
}
