/*
 * Builds ServiceAsyncTaskStateExecutor instances for Dagger dependency injection. Each get call
 * takes one dependency from each of the seven providers, constructs a new executor with them and
 * then passes it through the members injector. create is a static shortcut that only calls the
 * constructor.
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

/**
 * Implements Dagger's Factory, so callers obtain executors through get rather than the
 * constructor.
 */
public final class ServiceAsyncTaskStateExecutor_Factory implements Factory<ServiceAsyncTaskStateExecutor> {
  /**
   * Applied to each new executor after construction; get returns whatever
   * MembersInjectors.injectMembers returns for it.
   */
  private final MembersInjector<ServiceAsyncTaskStateExecutor> serviceAsyncTaskStateExecutorMembersInjector;

  private final Provider<Config> configProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<Service> serviceProvider;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  private final Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider;

  /**
   * Supplies the TimerManager passed as the executor's heartbeatRepo argument.
   */
  private final Provider<TimerManager> heartbeatRepoProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public ServiceAsyncTaskStateExecutor_Factory(
      MembersInjector<ServiceAsyncTaskStateExecutor> serviceAsyncTaskStateExecutorMembersInjector,
      Provider<Config> configProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<Service> serviceProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider,
      Provider<TimerManager> heartbeatRepoProvider,
      Provider<TokenManager> tokenManagerProvider) {
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails with a NullPointerException on the first get.
    assert serviceAsyncTaskStateExecutorMembersInjector != null;
    this.serviceAsyncTaskStateExecutorMembersInjector = serviceAsyncTaskStateExecutorMembersInjector;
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
  public ServiceAsyncTaskStateExecutor get() {
    // The providers are queried on every call, in constructor argument order, so successive
    // executors may receive new or shared dependencies depending on each provider.
    return MembersInjectors.injectMembers(
        serviceAsyncTaskStateExecutorMembersInjector,
        new ServiceAsyncTaskStateExecutor(
            configProvider.get(),
            executorServiceProvider.get(),
            serviceProvider.get(),
            executionHistoryRepoProvider.get(),
            tokenStatusUpdateRepoProvider.get(),
            heartbeatRepoProvider.get(),
            tokenManagerProvider.get()));
  }

  /**
   * Takes the same arguments in the same order as the constructor and does nothing else.
   */
  public static Factory<ServiceAsyncTaskStateExecutor> create(
      MembersInjector<ServiceAsyncTaskStateExecutor> serviceAsyncTaskStateExecutorMembersInjector,
      Provider<Config> configProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<Service> serviceProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider,
      Provider<TimerManager> heartbeatRepoProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new ServiceAsyncTaskStateExecutor_Factory(
        serviceAsyncTaskStateExecutorMembersInjector,
        configProvider,
        executorServiceProvider,
        serviceProvider,
        executionHistoryRepoProvider,
        tokenStatusUpdateRepoProvider,
        heartbeatRepoProvider,
        tokenManagerProvider);
  }
}
