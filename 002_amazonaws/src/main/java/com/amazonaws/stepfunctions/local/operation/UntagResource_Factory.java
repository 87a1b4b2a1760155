/*
 * Creates UntagResource handlers: each get() fetches a MockTagrisClient from its provider,
 * constructs the handler and runs the members injector on it before returning. The static create()
 * lets wiring code build the factory from the injector and provider.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class UntagResource_Factory implements Factory<UntagResource> {
  private final MembersInjector<UntagResource> untagResourceMembersInjector;
  private final Provider<MockTagrisClient> tagrisClientProvider;

  public UntagResource_Factory(
      MembersInjector<UntagResource> untagResourceMembersInjector,
      Provider<MockTagrisClient> tagrisClientProvider) {
    // With assertions disabled these checks do nothing, and a null provider shows up only when
    // get() dereferences it.
    assert untagResourceMembersInjector != null;
    this.untagResourceMembersInjector = untagResourceMembersInjector;
    assert tagrisClientProvider != null;
    this.tagrisClientProvider = tagrisClientProvider;
  }

  @Override
  public UntagResource get() {
    return MembersInjectors.injectMembers(
        untagResourceMembersInjector, new UntagResource(tagrisClientProvider.get()));
  }

  public static Factory<UntagResource> create(
      MembersInjector<UntagResource> untagResourceMembersInjector,
      Provider<MockTagrisClient> tagrisClientProvider) {
    return new UntagResource_Factory(untagResourceMembersInjector, tagrisClientProvider);
  }
}
