/*
 * Dagger factory for ListTagsForResource. Each get() builds a new handler from the tag client its
 * provider returns, then runs the members injector on it. create forwards both arguments to the
 * constructor, and no instance is cached here.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ListTagsForResource_Factory implements Factory<ListTagsForResource> {
  private final MembersInjector<ListTagsForResource> listTagsForResourceMembersInjector;

  private final Provider<MockTagrisClient> tagrisClientProvider;

  public ListTagsForResource_Factory(
      MembersInjector<ListTagsForResource> listTagsForResourceMembersInjector,
      Provider<MockTagrisClient> tagrisClientProvider) {
    // These null checks are active only when the JVM runs with assertions enabled; otherwise a
    // null provider fails at the first get().
    assert listTagsForResourceMembersInjector != null;
    this.listTagsForResourceMembersInjector = listTagsForResourceMembersInjector;
    assert tagrisClientProvider != null;
    this.tagrisClientProvider = tagrisClientProvider;
  }

  @Override
  public ListTagsForResource get() {
    // The provider is asked on every call, so the handler receives whatever client it supplies at
    // that moment.
    return MembersInjectors.injectMembers(
        listTagsForResourceMembersInjector, new ListTagsForResource(tagrisClientProvider.get()));
  }

  public static Factory<ListTagsForResource> create(
      MembersInjector<ListTagsForResource> listTagsForResourceMembersInjector,
      Provider<MockTagrisClient> tagrisClientProvider) {
    return new ListTagsForResource_Factory(listTagsForResourceMembersInjector, tagrisClientProvider);
  }
}
