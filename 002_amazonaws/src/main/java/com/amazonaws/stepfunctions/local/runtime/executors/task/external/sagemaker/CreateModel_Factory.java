/*
 * Supplies CreateModel instances. get builds a new CreateModel from a client the AmazonSageMaker
 * provider returns at that moment and runs the members injector on it before returning. create is
 * the static route to a factory from the same two dependencies.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateModel_Factory implements Factory<CreateModel> {
  private final MembersInjector<CreateModel> createModelMembersInjector;

  private final Provider<AmazonSageMaker> sagemakerProvider;

  public CreateModel_Factory(
      MembersInjector<CreateModel> createModelMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider) {
    // These checks depend on assertions being enabled; without them, a null is stored and only
    // fails when get runs.
    assert createModelMembersInjector != null;
    this.createModelMembersInjector = createModelMembersInjector;
    assert sagemakerProvider != null;
    this.sagemakerProvider = sagemakerProvider;
  }

  @Override
  public CreateModel get() {
    // The provider is asked for a client on each call, so each instance may hold a different one.
    return MembersInjectors.injectMembers(
        createModelMembersInjector, new CreateModel(sagemakerProvider.get()));
  }

  public static Factory<CreateModel> create(
      MembersInjector<CreateModel> createModelMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider) {
    return new CreateModel_Factory(createModelMembersInjector, sagemakerProvider);
  }
}
