/*
 * Supplies CreateEndpoint instances by pairing a client from the AmazonSageMaker provider with a
 * new CreateEndpoint and running the members injector on the result. create builds the factory
 * from the injector and provider.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateEndpoint_Factory implements Factory<CreateEndpoint> {
  private final MembersInjector<CreateEndpoint> createEndpointMembersInjector;

  private final Provider<AmazonSageMaker> sagemakerProvider;

  public CreateEndpoint_Factory(
      MembersInjector<CreateEndpoint> createEndpointMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider) {
    // These asserts are skipped unless the JVM enables assertions, so a null argument may only
    // surface when get is called.
    assert createEndpointMembersInjector != null;
    this.createEndpointMembersInjector = createEndpointMembersInjector;
    assert sagemakerProvider != null;
    this.sagemakerProvider = sagemakerProvider;
  }

  @Override
  public CreateEndpoint get() {
    // Every call makes a new CreateEndpoint with whatever client the provider returns then;
    // nothing is cached here.
    return MembersInjectors.injectMembers(
        createEndpointMembersInjector, new CreateEndpoint(sagemakerProvider.get()));
  }

  public static Factory<CreateEndpoint> create(
      MembersInjector<CreateEndpoint> createEndpointMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider) {
    return new CreateEndpoint_Factory(createEndpointMembersInjector, sagemakerProvider);
  }
}
