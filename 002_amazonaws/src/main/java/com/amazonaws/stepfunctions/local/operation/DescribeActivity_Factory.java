/*
 * Creates DescribeActivity handlers. Each get() obtains an ActivityRepo from the provider, passes
 * it to the constructor and then runs the members injector on the result. create() is a static
 * shortcut to the same constructor.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.ActivityRepo;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DescribeActivity_Factory implements Factory<DescribeActivity> {
  private final MembersInjector<DescribeActivity> describeActivityMembersInjector;

  private final Provider<ActivityRepo> activityRepoProvider;

  public DescribeActivity_Factory(
      MembersInjector<DescribeActivity> describeActivityMembersInjector,
      Provider<ActivityRepo> activityRepoProvider) {
    // These asserts only run when assertions are enabled in the JVM.
    assert describeActivityMembersInjector != null;
    this.describeActivityMembersInjector = describeActivityMembersInjector;
    assert activityRepoProvider != null;
    this.activityRepoProvider = activityRepoProvider;
  }

  @Override
  public DescribeActivity get() {
    // The provider is asked once per handler built, so the repo's lifetime is set by the provider.
    return MembersInjectors.injectMembers(
        describeActivityMembersInjector, new DescribeActivity(activityRepoProvider.get()));
  }

  public static Factory<DescribeActivity> create(
      MembersInjector<DescribeActivity> describeActivityMembersInjector,
      Provider<ActivityRepo> activityRepoProvider) {
    return new DescribeActivity_Factory(describeActivityMembersInjector, activityRepoProvider);
  }
}
