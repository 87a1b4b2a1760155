/*
 * Builds DeleteNodegroup objects for Dagger. get takes a client from the EKS provider, builds a
 * new DeleteNodegroup and runs the members injector on it before returning. create is a static
 * shortcut to the constructor.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DeleteNodegroup_Factory implements Factory<DeleteNodegroup> {
  private final MembersInjector<DeleteNodegroup> deleteNodegroupMembersInjector;

  private final Provider<AmazonEKS> eksProvider;

  public DeleteNodegroup_Factory(
      MembersInjector<DeleteNodegroup> deleteNodegroupMembersInjector,
      Provider<AmazonEKS> eksProvider) {
    // Active only when assertions are enabled. A normal run stores null arguments without
    // complaint.
    assert deleteNodegroupMembersInjector != null;
    this.deleteNodegroupMembersInjector = deleteNodegroupMembersInjector;
    assert eksProvider != null;
    this.eksProvider = eksProvider;
  }

  @Override
  public DeleteNodegroup get() {
    return MembersInjectors.injectMembers(
        deleteNodegroupMembersInjector, new DeleteNodegroup(eksProvider.get()));
  }

  public static Factory<DeleteNodegroup> create(
      MembersInjector<DeleteNodegroup> deleteNodegroupMembersInjector,
      Provider<AmazonEKS> eksProvider) {
    return new DeleteNodegroup_Factory(deleteNodegroupMembersInjector, eksProvider);
  }
}
