/*
 * Builds CreateNodegroup objects for Dagger. get pulls an EKS client from its provider, creates a
 * fresh CreateNodegroup, and returns it after the members injector has processed it. create is a
 * static shortcut for the constructor.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateNodegroup_Factory implements Factory<CreateNodegroup> {
  private final MembersInjector<CreateNodegroup> createNodegroupMembersInjector;

  private final Provider<AmazonEKS> eksProvider;

  public CreateNodegroup_Factory(
      MembersInjector<CreateNodegroup> createNodegroupMembersInjector,
      Provider<AmazonEKS> eksProvider) {
    // The assertions guard against null only when enabled with -ea. In a normal run the values are
    // stored unchecked.
    assert createNodegroupMembersInjector != null;
    this.createNodegroupMembersInjector = createNodegroupMembersInjector;
    assert eksProvider != null;
    this.eksProvider = eksProvider;
  }

  @Override
  public CreateNodegroup get() {
    return MembersInjectors.injectMembers(
        createNodegroupMembersInjector, new CreateNodegroup(eksProvider.get()));
  }

  public static Factory<CreateNodegroup> create(
      MembersInjector<CreateNodegroup> createNodegroupMembersInjector,
      Provider<AmazonEKS> eksProvider) {
    return new CreateNodegroup_Factory(createNodegroupMembersInjector, eksProvider);
  }
}
