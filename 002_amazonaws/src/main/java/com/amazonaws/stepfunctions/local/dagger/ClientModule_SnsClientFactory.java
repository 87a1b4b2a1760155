/*
 * Provides an AmazonSNS client to injection by delegating to ClientModule.snsClient with a Config
 * and a CredentialProvider pulled from providers.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.services.sns.AmazonSNS;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientModule_SnsClientFactory implements Factory<AmazonSNS> {
  private final ClientModule module;

  /**
   * Config source, consulted on each get() rather than once, so the factory follows whatever the
   * provider currently supplies.
   */
  private final Provider<Config> configProvider;

  private final Provider<CredentialProvider> credentialProvider;

  public ClientModule_SnsClientFactory(ClientModule module, Provider<Config> configProvider,
      Provider<CredentialProvider> credentialProvider) {
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert credentialProvider != null;
    this.credentialProvider = credentialProvider;
  }

  @Override
  public AmazonSNS get() {
    // Evaluation order is Config first, then credentials; a null client becomes a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.snsClient(configProvider.get(), credentialProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AmazonSNS> create(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    return new ClientModule_SnsClientFactory(module, configProvider, credentialProvider);
  }

  public static AmazonSNS proxySnsClient(ClientModule instance, Config config,
      CredentialProvider credentialProvider) {
    // Returns the module's value as is, without the null guard used in get().
    return instance.snsClient(config, credentialProvider);
  }
}
