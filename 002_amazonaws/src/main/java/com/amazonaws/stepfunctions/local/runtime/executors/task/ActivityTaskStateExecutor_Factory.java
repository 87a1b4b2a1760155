/*
 * Dagger factory for ActivityTaskStateExecutor. It holds one provider per constructor dependency
 * plus a members injector. Each get call pulls a fresh value from every provider, builds a new
 * executor, and then applies member injection to it. The static create method is the usual way to
 * obtain the factory.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.TimerManager;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ActivityTaskStateExecutor_Factory implements Factory<ActivityTaskStateExecutor> {
  /**
   * Applied to each new executor after construction, to fill any injected members beyond the
   * constructor.
   */
  private final MembersInjector<ActivityTaskStateExecutor>
      activityTaskStateExecutorMembersInjector;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  private final Provider<ActivityRepo> activityRepoProvider;

  private final Provider<Config> configProvider;

  private final Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider;

  /**
   * Supplies the TimerManager that the executor keeps as heartbeatRepo and uses for both heartbeat
   * and timeout timers.
   */
  private final Provider<TimerManager> heartbeatRepoProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public ActivityTaskStateExecutor_Factory(
      MembersInjector<ActivityTaskStateExecutor> activityTaskStateExecutorMembersInjector,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<ActivityRepo> activityRepoProvider,
      Provider<Config> configProvider,
      Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider,
      Provider<TimerManager> heartbeatRepoProvider,
      Provider<TokenManager> tokenManagerProvider) {
    // These null checks only run with assertions enabled; otherwise a null provider is stored and
    // fails later, when get calls it.
    assert activityTaskStateExecutorMembersInjector != null;
    this.activityTaskStateExecutorMembersInjector = activityTaskStateExecutorMembersInjector;
    assert executionHistoryRepoProvider != null;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
    assert activityRepoProvider != null;
    this.activityRepoProvider = activityRepoProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert tokenStatusUpdateRepoProvider != null;
    this.tokenStatusUpdateRepoProvider = tokenStatusUpdateRepoProvider;
    assert heartbeatRepoProvider != null;
    this.heartbeatRepoProvider = heartbeatRepoProvider;
    assert tokenManagerProvider != null;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public ActivityTaskStateExecutor get() {
    // The arguments follow the constructor's parameter order. All six types differ, so a swapped
    // argument does not compile.
    return MembersInjectors.injectMembers(
        activityTaskStateExecutorMembersInjector,
        new ActivityTaskStateExecutor(
            executionHistoryRepoProvider.get(),
            activityRepoProvider.get(),
            configProvider.get(),
            tokenStatusUpdateRepoProvider.get(),
            heartbeatRepoProvider.get(),
            tokenManagerProvider.get()));
  }

  /**
   * Static creation method that takes the same arguments as the constructor and passes them
   * straight to a new factory.
   */
  public static Factory<ActivityTaskStateExecutor> create(
      MembersInjector<ActivityTaskStateExecutor> activityTaskStateExecutorMembersInjector,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<ActivityRepo> activityRepoProvider,
      Provider<Config> configProvider,
      Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider,
      Provider<TimerManager> heartbeatRepoProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new ActivityTaskStateExecutor_Factory(
        activityTaskStateExecutorMembersInjector,
        executionHistoryRepoProvider,
        activityRepoProvider,
        configProvider,
        tokenStatusUpdateRepoProvider,
        heartbeatRepoProvider,
        tokenManagerProvider);
  }
}
