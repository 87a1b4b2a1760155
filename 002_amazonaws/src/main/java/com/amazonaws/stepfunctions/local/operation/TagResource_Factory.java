/*
 * Supplies TagResource instances for Dagger: get() asks the provider for a MockTagrisClient,
 * builds the handler with it and then applies the members injector to the result. create() just
 * wraps both arguments in a new factory.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class TagResource_Factory implements Factory<TagResource> {
  private final MembersInjector<TagResource> tagResourceMembersInjector;
  private final Provider<MockTagrisClient> tagrisClientProvider;

  public TagResource_Factory(
      MembersInjector<TagResource> tagResourceMembersInjector,
      Provider<MockTagrisClient> tagrisClientProvider) {
    // Asserts only fire with assertions enabled, so a null provider otherwise surfaces on the
    // first get() instead of at construction.
    assert tagResourceMembersInjector != null;
    this.tagResourceMembersInjector = tagResourceMembersInjector;
    assert tagrisClientProvider != null;
    this.tagrisClientProvider = tagrisClientProvider;
  }

  @Override
  public TagResource get() {
    return MembersInjectors.injectMembers(
        tagResourceMembersInjector, new TagResource(tagrisClientProvider.get()));
  }

  public static Factory<TagResource> create(
      MembersInjector<TagResource> tagResourceMembersInjector,
      Provider<MockTagrisClient> tagrisClientProvider) {
    return new TagResource_Factory(tagResourceMembersInjector, tagrisClientProvider);
  }
}
