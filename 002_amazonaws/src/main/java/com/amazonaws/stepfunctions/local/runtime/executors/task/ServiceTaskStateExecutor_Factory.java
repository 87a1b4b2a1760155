/*
 * Builds a ServiceTaskStateExecutor for Dagger each time get() is called. It keeps providers for
 * the config, executor service, service and history repository, plus a members injector. get()
 * reads each provider, calls the constructor, and then applies member injection to the new object.
 * The static create() method forwards its arguments to the constructor.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class ServiceTaskStateExecutor_Factory implements Factory<ServiceTaskStateExecutor> {
  /**
   * Runs after the constructor, so members injected this way are not yet set while the constructor
   * executes.
   */
  private final MembersInjector<ServiceTaskStateExecutor> serviceTaskStateExecutorMembersInjector;

  private final Provider<Config> configProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<Service> serviceProvider;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  public ServiceTaskStateExecutor_Factory(
      MembersInjector<ServiceTaskStateExecutor> serviceTaskStateExecutorMembersInjector,
      Provider<Config> configProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<Service> serviceProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider) {
    // The asserts take effect only with JVM assertions enabled. Without them a null provider
    // surfaces only at get().
    assert serviceTaskStateExecutorMembersInjector != null;
    this.serviceTaskStateExecutorMembersInjector = serviceTaskStateExecutorMembersInjector;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert executorServiceProvider != null;
    this.executorServiceProvider = executorServiceProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert executionHistoryRepoProvider != null;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
  }

  @Override
  public ServiceTaskStateExecutor get() {
    // Each call produces a new executor, and every provider is asked again, so any sharing comes
    // from the providers' own scopes.
    return MembersInjectors.injectMembers(
        serviceTaskStateExecutorMembersInjector,
        new ServiceTaskStateExecutor(
            configProvider.get(),
            executorServiceProvider.get(),
            serviceProvider.get(),
            executionHistoryRepoProvider.get()));
  }

  /**
   * Returns the factory as a Factory and passes all arguments to the constructor in the same
   * order.
   */
  public static Factory<ServiceTaskStateExecutor> create(
      MembersInjector<ServiceTaskStateExecutor> serviceTaskStateExecutorMembersInjector,
      Provider<Config> configProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<Service> serviceProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider) {
    return new ServiceTaskStateExecutor_Factory(
        serviceTaskStateExecutorMembersInjector,
        configProvider,
        executorServiceProvider,
        serviceProvider,
        executionHistoryRepoProvider);
  }
}
