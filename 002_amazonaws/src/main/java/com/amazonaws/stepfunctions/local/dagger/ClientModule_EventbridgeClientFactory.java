/*
 * Exposes an AmazonEventBridge client as a Factory: each get() asks configProvider, then
 * credentialProvider, and feeds both to ClientModule.eventbridgeClient, throwing if it returns
 * null.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.services.eventbridge.AmazonEventBridge;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientModule_EventbridgeClientFactory implements Factory<AmazonEventBridge> {
  private final ClientModule module;

  private final Provider<Config> configProvider;

  /**
   * Held as a Provider rather than a value so the CredentialProvider is looked up on each get()
   * instead of once at construction.
   */
  private final Provider<CredentialProvider> credentialProvider;

  public ClientModule_EventbridgeClientFactory(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    // With assertions disabled these checks vanish, and a null module would only fail when get()
    // runs.
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert credentialProvider != null;
    this.credentialProvider = credentialProvider;
  }

  @Override
  public AmazonEventBridge get() {
    return Preconditions.checkNotNull(
        module.eventbridgeClient(configProvider.get(), credentialProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AmazonEventBridge> create(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    return new ClientModule_EventbridgeClientFactory(module, configProvider, credentialProvider);
  }

  public static AmazonEventBridge proxyEventbridgeClient(ClientModule instance, Config config,
      CredentialProvider credentialProvider) {
    // Bypasses the providers and the non-null check; the caller supplies both arguments.
    return instance.eventbridgeClient(config, credentialProvider);
  }
}
