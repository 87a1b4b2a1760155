/*
 * Supplies CreateProcessingJob instances. On each get call it builds a new CreateProcessingJob
 * with a client fetched from the AmazonSageMaker provider, then returns it once the members
 * injector has run on it. create wraps the two dependencies in a new factory.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateProcessingJob_Factory implements Factory<CreateProcessingJob> {
  private final MembersInjector<CreateProcessingJob> createProcessingJobMembersInjector;

  private final Provider<AmazonSageMaker> sagemakerProvider;

  public CreateProcessingJob_Factory(
      MembersInjector<CreateProcessingJob> createProcessingJobMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider) {
    // Evaluated only when the JVM runs with assertions enabled; a null argument otherwise slips
    // through until get uses it.
    assert createProcessingJobMembersInjector != null;
    this.createProcessingJobMembersInjector = createProcessingJobMembersInjector;
    assert sagemakerProvider != null;
    this.sagemakerProvider = sagemakerProvider;
  }

  @Override
  public CreateProcessingJob get() {
    // A fresh object per call; the provider decides whether the client is shared between calls.
    return MembersInjectors.injectMembers(
        createProcessingJobMembersInjector, new CreateProcessingJob(sagemakerProvider.get()));
  }

  public static Factory<CreateProcessingJob> create(
      MembersInjector<CreateProcessingJob> createProcessingJobMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider) {
    return new CreateProcessingJob_Factory(createProcessingJobMembersInjector, sagemakerProvider);
  }
}
