/*
 * Supplies CreateTrainingJob instances. Each get call takes a client from the AmazonSageMaker
 * provider, builds a new CreateTrainingJob around it, and runs the members injector on that object
 * before returning it. create is the static entry point for building the factory.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateTrainingJob_Factory implements Factory<CreateTrainingJob> {
  private final MembersInjector<CreateTrainingJob> createTrainingJobMembersInjector;

  private final Provider<AmazonSageMaker> sagemakerProvider;

  public CreateTrainingJob_Factory(
			MembersInjector<CreateTrainingJob> createTrainingJobMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider) {
    // Only checked with assertions enabled; otherwise a null argument stays stored until get calls
    // it.
    assert createTrainingJobMembersInjector != null;
    this.createTrainingJobMembersInjector = createTrainingJobMembersInjector;
    assert sagemakerProvider != null;
    this.sagemakerProvider = sagemakerProvider;
  }

  @Override
  public CreateTrainingJob get() {
    // No caching: each call yields a separate instance built around whatever client the provider
    // currently returns.
    return MembersInjectors.injectMembers(
        createTrainingJobMembersInjector, new CreateTrainingJob(sagemakerProvider.get()));
  }

  public static Factory<CreateTrainingJob> create(
			MembersInjector<CreateTrainingJob> createTrainingJobMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider) {
    return new CreateTrainingJob_Factory(createTrainingJobMembersInjector, sagemakerProvider);
  }
}
