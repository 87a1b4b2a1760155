/*
 * Dagger factory that supplies the WorkflowValidator. On each call, get pulls a Service from the
 * provider, passes it to ConnectorModule.workflowValidator and rejects a null result. The
 * component uses the static create method to build this factory. The proxy method calls the module
 * method directly, without the null check.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectorModule_WorkflowValidatorFactory implements Factory<WorkflowValidator> {
  private final ConnectorModule module;

  private final Provider<Service> serviceProvider;

  public ConnectorModule_WorkflowValidatorFactory(
      ConnectorModule module, Provider<Service> serviceProvider) {
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public WorkflowValidator get() {
    // If the module method returns null, this fails with NullPointerException and the given
    // message, so a null validator is never injected.
    return Preconditions.checkNotNull(
        module.workflowValidator(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WorkflowValidator> create(
      ConnectorModule module, Provider<Service> serviceProvider) {
    return new ConnectorModule_WorkflowValidatorFactory(module, serviceProvider);
  }

  /** Proxies {@link ConnectorModule#workflowValidator(Service)}. */
  public static WorkflowValidator proxyWorkflowValidator(
      ConnectorModule instance, Service service) {
    return instance.workflowValidator(service);
  }
}
