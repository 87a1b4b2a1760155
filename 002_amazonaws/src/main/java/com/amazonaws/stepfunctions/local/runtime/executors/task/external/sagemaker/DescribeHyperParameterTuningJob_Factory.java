/*
 * Supplies DescribeHyperParameterTuningJob objects for Dagger. get pulls a SageMaker client, a
 * ListTags and an ObjectMapper from their providers, in that order, and builds the object with
 * them. It then runs the members injector over the object before returning it. The static create
 * method is a shorthand for the constructor.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeHyperParameterTuningJob_Factory implements Factory<DescribeHyperParameterTuningJob> {
  private final MembersInjector<DescribeHyperParameterTuningJob>
      describeHyperParameterTuningJobMembersInjector;

  private final Provider<AmazonSageMaker> sagemakerProvider;

  private final Provider<ListTags> listTagsProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public DescribeHyperParameterTuningJob_Factory(
      MembersInjector<DescribeHyperParameterTuningJob>
          describeHyperParameterTuningJobMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider,
      Provider<ListTags> listTagsProvider,
      Provider<ObjectMapper> mapperProvider) {
    // These null checks depend on assertions being enabled; otherwise a null argument is kept and
    // only fails when get calls it.
    assert describeHyperParameterTuningJobMembersInjector != null;
    this.describeHyperParameterTuningJobMembersInjector =
        describeHyperParameterTuningJobMembersInjector;
    assert sagemakerProvider != null;
    this.sagemakerProvider = sagemakerProvider;
    assert listTagsProvider != null;
    this.listTagsProvider = listTagsProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public DescribeHyperParameterTuningJob get() {
    // A fresh instance is built on every call and each provider is asked anew, so whether the
    // three dependencies are shared depends on those providers.
    return MembersInjectors.injectMembers(
        describeHyperParameterTuningJobMembersInjector,
        new DescribeHyperParameterTuningJob(
            sagemakerProvider.get(), listTagsProvider.get(), mapperProvider.get()));
  }

  /**
   * Returns the same factory the constructor makes, typed as the Factory interface.
   */
  public static Factory<DescribeHyperParameterTuningJob> create(
      MembersInjector<DescribeHyperParameterTuningJob>
          describeHyperParameterTuningJobMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider,
      Provider<ListTags> listTagsProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new DescribeHyperParameterTuningJob_Factory(
        describeHyperParameterTuningJobMembersInjector,
        sagemakerProvider,
        listTagsProvider,
        mapperProvider);
  }
}
