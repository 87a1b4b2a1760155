/*
 * Builds TaskStateExecutor instances for Dagger. Each get call pulls a component, config,
 * validator and service from their providers, constructs the executor with them, and passes it
 * through the members injector before returning it. The static create method only wraps the
 * constructor.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class TaskStateExecutor_Factory implements Factory<TaskStateExecutor> {
  private final MembersInjector<TaskStateExecutor> taskStateExecutorMembersInjector;

  private final Provider<SfnLocalComponent> localComponentProvider;

  private final Provider<Config> configProvider;

  private final Provider<WorkflowValidator> workflowValidatorProvider;

  private final Provider<Service> serviceProvider;

  public TaskStateExecutor_Factory(
      MembersInjector<TaskStateExecutor> taskStateExecutorMembersInjector,
      Provider<SfnLocalComponent> localComponentProvider,
      Provider<Config> configProvider,
      Provider<WorkflowValidator> workflowValidatorProvider,
      Provider<Service> serviceProvider) {
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later, in get.
    assert taskStateExecutorMembersInjector != null;
    this.taskStateExecutorMembersInjector = taskStateExecutorMembersInjector;
    assert localComponentProvider != null;
    this.localComponentProvider = localComponentProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert workflowValidatorProvider != null;
    this.workflowValidatorProvider = workflowValidatorProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public TaskStateExecutor get() {
    // The providers are queried on every call, so whether executors share dependencies depends on
    // how each provider is scoped.
    return MembersInjectors.injectMembers(
        taskStateExecutorMembersInjector,
        new TaskStateExecutor(
            localComponentProvider.get(),
            configProvider.get(),
            workflowValidatorProvider.get(),
            serviceProvider.get()));
  }

  /**
   * Returns the factory through its interface type, holding the five arguments exactly as given.
   */
  public static Factory<TaskStateExecutor> create(
      MembersInjector<TaskStateExecutor> taskStateExecutorMembersInjector,
      Provider<SfnLocalComponent> localComponentProvider,
      Provider<Config> configProvider,
      Provider<WorkflowValidator> workflowValidatorProvider,
      Provider<Service> serviceProvider) {
    return new TaskStateExecutor_Factory(
        taskStateExecutorMembersInjector,
        localComponentProvider,
        configProvider,
        workflowValidatorProvider,
        serviceProvider);
  }
}
