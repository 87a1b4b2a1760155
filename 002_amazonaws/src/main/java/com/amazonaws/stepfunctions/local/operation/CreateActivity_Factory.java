/*
 * Builds CreateActivity instances for injection. Each get call pulls a value from every provider
 * and passes them to the constructor in its parameter order. It then runs the members injector on
 * the new object before returning it. The static create method is a shorthand for the constructor
 * with the same arguments.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateActivity_Factory implements Factory<CreateActivity> {
  private final MembersInjector<CreateActivity> createActivityMembersInjector;

  private final Provider<ActivityRepo> activityRepoProvider;

  private final Provider<Config> configProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<MockTagrisClient> tagrisClientProvider;

  public CreateActivity_Factory(
      MembersInjector<CreateActivity> createActivityMembersInjector,
      Provider<ActivityRepo> activityRepoProvider,
      Provider<Config> configProvider,
      Provider<TokenManager> tokenManagerProvider,
      Provider<MockTagrisClient> tagrisClientProvider) {
    // These asserts only check anything when the JVM runs with assertions enabled; otherwise a
    // null argument is stored as is.
    assert createActivityMembersInjector != null;
    this.createActivityMembersInjector = createActivityMembersInjector;
    assert activityRepoProvider != null;
    this.activityRepoProvider = activityRepoProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert tokenManagerProvider != null;
    this.tokenManagerProvider = tokenManagerProvider;
    assert tagrisClientProvider != null;
    this.tagrisClientProvider = tagrisClientProvider;
  }

  @Override
  public CreateActivity get() {
    // Each call constructs a new CreateActivity, and the argument order ActivityRepo, Config,
    // TokenManager, MockTagrisClient must match the CreateActivity constructor.
    return MembersInjectors.injectMembers(
        createActivityMembersInjector,
        new CreateActivity(
            activityRepoProvider.get(),
            configProvider.get(),
            tokenManagerProvider.get(),
            tagrisClientProvider.get()));
  }

  /**
   * Takes the same five arguments as the constructor, in the same order, and returns the new
   * factory typed as Factory<CreateActivity>.
   */
  public static Factory<CreateActivity> create(
      MembersInjector<CreateActivity> createActivityMembersInjector,
      Provider<ActivityRepo> activityRepoProvider,
      Provider<Config> configProvider,
      Provider<TokenManager> tokenManagerProvider,
      Provider<MockTagrisClient> tagrisClientProvider) {
    return new CreateActivity_Factory(
        createActivityMembersInjector,
        activityRepoProvider,
        configProvider,
        tokenManagerProvider,
        tagrisClientProvider);
  }
}
