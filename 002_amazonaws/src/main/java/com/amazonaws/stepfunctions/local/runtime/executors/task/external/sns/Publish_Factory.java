/*
 * Supplies Publish instances. get() takes an SNS client from its provider, constructs Publish with
 * it, and runs the members injector on the new object before returning it; create wraps the two
 * dependencies in a new factory.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sns;

import com.amazonaws.services.sns.AmazonSNS;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class Publish_Factory implements Factory<Publish> {
  private final MembersInjector<Publish> publishMembersInjector;

  private final Provider<AmazonSNS> snsProvider;

  public Publish_Factory(
      MembersInjector<Publish> publishMembersInjector, Provider<AmazonSNS> snsProvider) {
    // These checks run only when assertions are enabled.
    assert publishMembersInjector != null;
    this.publishMembersInjector = publishMembersInjector;
    assert snsProvider != null;
    this.snsProvider = snsProvider;
  }

  @Override
  public Publish get() {
    return MembersInjectors.injectMembers(publishMembersInjector, new Publish(snsProvider.get()));
  }

  public static Factory<Publish> create(
      MembersInjector<Publish> publishMembersInjector, Provider<AmazonSNS> snsProvider) {
    return new Publish_Factory(publishMembersInjector, snsProvider);
  }
}
