/*
 * Builds a ServiceCallbackTaskStateExecutor for Dagger each time get() is called. It keeps one
 * provider per constructor argument plus a members injector for the executor. On each call it
 * pulls a value from every provider, passes them to the constructor in declaration order, and then
 * runs member injection on the new instance. The static create() method is the usual way to obtain
 * the factory and simply forwards its arguments to the constructor.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.TimerManager;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class ServiceCallbackTaskStateExecutor_Factory implements Factory<ServiceCallbackTaskStateExecutor> {
  /**
   * Applied after construction, so any field or method injection on the executor happens once the
   * constructor has already run.
   */
  private final MembersInjector<ServiceCallbackTaskStateExecutor>
      serviceCallbackTaskStateExecutorMembersInjector;

  private final Provider<Config> configProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<Service> serviceProvider;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  private final Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider;

  private final Provider<TimerManager> heartbeatRepoProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public ServiceCallbackTaskStateExecutor_Factory(
      MembersInjector<ServiceCallbackTaskStateExecutor>
          serviceCallbackTaskStateExecutorMembersInjector,
      Provider<Config> configProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<Service> serviceProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider,
      Provider<TimerManager> heartbeatRepoProvider,
      Provider<TokenManager> tokenManagerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later, at the first get().
    assert serviceCallbackTaskStateExecutorMembersInjector != null;
    this.serviceCallbackTaskStateExecutorMembersInjector =
        serviceCallbackTaskStateExecutorMembersInjector;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert executorServiceProvider != null;
    this.executorServiceProvider = executorServiceProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert executionHistoryRepoProvider != null;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
    assert tokenStatusUpdateRepoProvider != null;
    this.tokenStatusUpdateRepoProvider = tokenStatusUpdateRepoProvider;
    assert heartbeatRepoProvider != null;
    this.heartbeatRepoProvider = heartbeatRepoProvider;
    assert tokenManagerProvider != null;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public ServiceCallbackTaskStateExecutor get() {
    // Every provider is asked again on each call, so whether instances are shared depends on each
    // provider's scope, not on this factory. The argument order must match the executor's
    // constructor.
    return MembersInjectors.injectMembers(
        serviceCallbackTaskStateExecutorMembersInjector,
        new ServiceCallbackTaskStateExecutor(
            configProvider.get(),
            executorServiceProvider.get(),
            serviceProvider.get(),
            executionHistoryRepoProvider.get(),
            tokenStatusUpdateRepoProvider.get(),
            heartbeatRepoProvider.get(),
            tokenManagerProvider.get()));
  }

  /**
   * Returns the factory through the Factory interface. Arguments go to the constructor unchanged,
   * so the same non-null expectations apply.
   */
  public static Factory<ServiceCallbackTaskStateExecutor> create(
      MembersInjector<ServiceCallbackTaskStateExecutor>
          serviceCallbackTaskStateExecutorMembersInjector,
      Provider<Config> configProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<Service> serviceProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider,
      Provider<TimerManager> heartbeatRepoProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new ServiceCallbackTaskStateExecutor_Factory(
        serviceCallbackTaskStateExecutorMembersInjector,
        configProvider,
        executorServiceProvider,
        serviceProvider,
        executionHistoryRepoProvider,
        tokenStatusUpdateRepoProvider,
        heartbeatRepoProvider,
        tokenManagerProvider);
  }
}
