/*
 * Supplies CreateEndpointConfig instances. get asks the AmazonSageMaker provider for a client,
 * constructs a new CreateEndpointConfig with it, and passes that object through the members
 * injector before handing it out. create is the static way to build this factory from the same two
 * inputs.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateEndpointConfig_Factory implements Factory<CreateEndpointConfig> {
  private final MembersInjector<CreateEndpointConfig> createEndpointConfigMembersInjector;

  private final Provider<AmazonSageMaker> sagemakerProvider;

  public CreateEndpointConfig_Factory(
      MembersInjector<CreateEndpointConfig> createEndpointConfigMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider) {
    // Checked only when assertions are enabled; with them off, a null is stored and fails in get.
    assert createEndpointConfigMembersInjector != null;
    this.createEndpointConfigMembersInjector = createEndpointConfigMembersInjector;
    assert sagemakerProvider != null;
    this.sagemakerProvider = sagemakerProvider;
  }

  @Override
  public CreateEndpointConfig get() {
    return MembersInjectors.injectMembers(
        createEndpointConfigMembersInjector, new CreateEndpointConfig(sagemakerProvider.get()));
  }

  public static Factory<CreateEndpointConfig> create(
      MembersInjector<CreateEndpointConfig> createEndpointConfigMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider) {
    // Only stores the two arguments; neither provider is called until get runs.
    return new CreateEndpointConfig_Factory(createEndpointConfigMembersInjector, sagemakerProvider);
  }
}
