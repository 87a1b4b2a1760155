/*
 * Builds CreateTransformJob objects for Dagger. get asks the provider for a SageMaker client,
 * passes it to the constructor, then runs the members injector on the new object and returns it.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateTransformJob_Factory implements Factory<CreateTransformJob> {
  private final MembersInjector<CreateTransformJob> createTransformJobMembersInjector;

  private final Provider<AmazonSageMaker> sagemakerProvider;

  public CreateTransformJob_Factory(
      MembersInjector<CreateTransformJob> createTransformJobMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider) {
    // These asserts only run when assertions are enabled. Without them, a null argument is stored
    // and fails later in get.
    assert createTransformJobMembersInjector != null;
    this.createTransformJobMembersInjector = createTransformJobMembersInjector;
    assert sagemakerProvider != null;
    this.sagemakerProvider = sagemakerProvider;
  }

  @Override
  public CreateTransformJob get() {
    // Each call makes a new instance and asks the provider again, so any sharing of the client
    // depends on that provider.
    return MembersInjectors.injectMembers(
        createTransformJobMembersInjector, new CreateTransformJob(sagemakerProvider.get()));
  }

  public static Factory<CreateTransformJob> create(
      MembersInjector<CreateTransformJob> createTransformJobMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider) {
    return new CreateTransformJob_Factory(createTransformJobMembersInjector, sagemakerProvider);
  }
}
