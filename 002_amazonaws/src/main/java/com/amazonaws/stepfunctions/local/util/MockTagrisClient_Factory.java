/*
 * Builds MockTagrisClient instances for dependency injection. The three repository providers are
 * stored once, and each get call pulls one repository from each provider and passes them to the
 * constructor in activity, state machine, tag order.
 */
package com.amazonaws.stepfunctions.local.util;

import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.repo.TagRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MockTagrisClient_Factory implements Factory<MockTagrisClient> {
  private final Provider<ActivityRepo> activityRepoProvider;

  private final Provider<StateMachineRepo> stateMachineRepoProvider;

  private final Provider<TagRepo> tagRepoProvider;

  public MockTagrisClient_Factory(
      Provider<ActivityRepo> activityRepoProvider,
      Provider<StateMachineRepo> stateMachineRepoProvider,
      Provider<TagRepo> tagRepoProvider) {
    // These asserts run only when assertions are enabled, so otherwise a null provider is stored
    // and fails later, on get.
    assert activityRepoProvider != null;
    this.activityRepoProvider = activityRepoProvider;
    assert stateMachineRepoProvider != null;
    this.stateMachineRepoProvider = stateMachineRepoProvider;
    assert tagRepoProvider != null;
    this.tagRepoProvider = tagRepoProvider;
  }

  @Override
  public MockTagrisClient get() {
    // Nothing is cached here, so every call constructs a new client.
    return new MockTagrisClient(
        activityRepoProvider.get(), stateMachineRepoProvider.get(), tagRepoProvider.get());
  }

  public static Factory<MockTagrisClient> create(
      Provider<ActivityRepo> activityRepoProvider,
      Provider<StateMachineRepo> stateMachineRepoProvider,
      Provider<TagRepo> tagRepoProvider) {
    return new MockTagrisClient_Factory(
        activityRepoProvider, stateMachineRepoProvider, tagRepoProvider);
  }
}
