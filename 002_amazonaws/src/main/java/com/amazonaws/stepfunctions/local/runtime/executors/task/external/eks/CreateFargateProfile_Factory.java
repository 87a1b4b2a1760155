/*
 * Supplies CreateFargateProfile instances for Dagger. Each get call takes a client from the EKS
 * provider, builds a new object with it and passes that object through the members injector, which
 * returns it.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateFargateProfile_Factory implements Factory<CreateFargateProfile> {
  private final MembersInjector<CreateFargateProfile> createFargateProfileMembersInjector;

  private final Provider<AmazonEKS> eksProvider;

  public CreateFargateProfile_Factory(
      MembersInjector<CreateFargateProfile> createFargateProfileMembersInjector,
      Provider<AmazonEKS> eksProvider) {
    // Checked only with assertions enabled. Without them a null injector or provider is kept and
    // not noticed here.
    assert createFargateProfileMembersInjector != null;
    this.createFargateProfileMembersInjector = createFargateProfileMembersInjector;
    assert eksProvider != null;
    this.eksProvider = eksProvider;
  }

  @Override
  public CreateFargateProfile get() {
    return MembersInjectors.injectMembers(
        createFargateProfileMembersInjector, new CreateFargateProfile(eksProvider.get()));
  }

  /**
   * Static entry point that just wraps both arguments in a new factory.
   */
  public static Factory<CreateFargateProfile> create(
      MembersInjector<CreateFargateProfile> createFargateProfileMembersInjector,
      Provider<AmazonEKS> eksProvider) {
    return new CreateFargateProfile_Factory(createFargateProfileMembersInjector, eksProvider);
  }
}
