/*
 * Creates DeleteFargateProfile instances for Dagger. Each get call fetches an EKS client from the
 * provider, builds a new DeleteFargateProfile with it, and returns that object once the members
 * injector has been applied.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DeleteFargateProfile_Factory implements Factory<DeleteFargateProfile> {
  private final MembersInjector<DeleteFargateProfile> deleteFargateProfileMembersInjector;

  private final Provider<AmazonEKS> eksProvider;

  public DeleteFargateProfile_Factory(
      MembersInjector<DeleteFargateProfile> deleteFargateProfileMembersInjector,
      Provider<AmazonEKS> eksProvider) {
    // These checks run only with assertions enabled. Otherwise nulls pass and are stored.
    assert deleteFargateProfileMembersInjector != null;
    this.deleteFargateProfileMembersInjector = deleteFargateProfileMembersInjector;
    assert eksProvider != null;
    this.eksProvider = eksProvider;
  }

  @Override
  public DeleteFargateProfile get() {
    return MembersInjectors.injectMembers(
        deleteFargateProfileMembersInjector, new DeleteFargateProfile(eksProvider.get()));
  }

  /**
   * Static helper that does the same as calling the constructor with these two arguments.
   */
  public static Factory<DeleteFargateProfile> create(
      MembersInjector<DeleteFargateProfile> deleteFargateProfileMembersInjector,
      Provider<AmazonEKS> eksProvider) {
    return new DeleteFargateProfile_Factory(deleteFargateProfileMembersInjector, eksProvider);
  }
}
