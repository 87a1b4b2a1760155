/*
 * Yields the CredentialProvider from ClientModule.credentialsProvider, which takes no inputs, so
 * this factory holds only the module.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClientModule_CredentialsProviderFactory implements Factory<CredentialProvider> {
  private final ClientModule module;

  public ClientModule_CredentialsProviderFactory(ClientModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CredentialProvider get() {
    // Each call asks the module again, with no caching here; a null return raises
    // NullPointerException instead of reaching consumers.
    return Preconditions.checkNotNull(module.credentialsProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CredentialProvider> create(ClientModule module) {
    return new ClientModule_CredentialsProviderFactory(module);
  }

  /**
   * Skips the null check that get() applies.
   */
  public static CredentialProvider proxyCredentialsProvider(ClientModule instance) {
    return instance.credentialsProvider();
  }
}
