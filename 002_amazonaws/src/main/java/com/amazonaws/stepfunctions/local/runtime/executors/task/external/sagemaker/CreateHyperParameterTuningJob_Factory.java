/*
 * Supplies CreateHyperParameterTuningJob instances. Each get call fetches a client from the
 * AmazonSageMaker provider, builds a new CreateHyperParameterTuningJob around it, and returns the
 * object after the members injector has processed it.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateHyperParameterTuningJob_Factory implements Factory<CreateHyperParameterTuningJob> {
  /**
   * Receives each new instance in get before that instance is returned.
   */
  private final MembersInjector<CreateHyperParameterTuningJob>
      createHyperParameterTuningJobMembersInjector;

  private final Provider<AmazonSageMaker> sagemakerProvider;

  public CreateHyperParameterTuningJob_Factory(
			MembersInjector<CreateHyperParameterTuningJob>
					createHyperParameterTuningJobMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider) {
    // Active only with assertions enabled; otherwise a null argument is kept and breaks later,
    // when get runs.
    assert createHyperParameterTuningJobMembersInjector != null;
    this.createHyperParameterTuningJobMembersInjector = createHyperParameterTuningJobMembersInjector;
    assert sagemakerProvider != null;
    this.sagemakerProvider = sagemakerProvider;
  }

  @Override
  public CreateHyperParameterTuningJob get() {
    // No instance is reused: each call constructs a fresh object and asks the provider for a
    // client again.
    return MembersInjectors.injectMembers(
        createHyperParameterTuningJobMembersInjector,
        new CreateHyperParameterTuningJob(sagemakerProvider.get()));
  }

  public static Factory<CreateHyperParameterTuningJob> create(
			MembersInjector<CreateHyperParameterTuningJob>
					createHyperParameterTuningJobMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider) {
    // Wraps the arguments without touching them; providers are consulted only later, in get.
    return new CreateHyperParameterTuningJob_Factory(
        createHyperParameterTuningJobMembersInjector, sagemakerProvider);
  }
}
