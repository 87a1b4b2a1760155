/*
 * Supplies ListTags instances. get() fetches a SageMaker client from its provider, constructs
 * ListTags with it, and passes the object through the members injector so that injected fields or
 * methods are filled before it is returned.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ListTags_Factory implements Factory<ListTags> {
  private final MembersInjector<ListTags> listTagsMembersInjector;

  private final Provider<AmazonSageMaker> sagemakerProvider;

  public ListTags_Factory(
      MembersInjector<ListTags> listTagsMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider) {
    // These checks take effect only when assertions are enabled at runtime.
    assert listTagsMembersInjector != null;
    this.listTagsMembersInjector = listTagsMembersInjector;
    assert sagemakerProvider != null;
    this.sagemakerProvider = sagemakerProvider;
  }

  @Override
  public ListTags get() {
    // The provider is asked again on every get(), so whether instances share one client depends on
    // how that provider is scoped.
    return MembersInjectors.injectMembers(
        listTagsMembersInjector, new ListTags(sagemakerProvider.get()));
  }

  public static Factory<ListTags> create(
      MembersInjector<ListTags> listTagsMembersInjector,
      Provider<AmazonSageMaker> sagemakerProvider) {
    return new ListTags_Factory(listTagsMembersInjector, sagemakerProvider);
  }
}
