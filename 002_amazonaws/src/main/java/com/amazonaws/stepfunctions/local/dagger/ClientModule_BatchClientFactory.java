/*
 * Builds an AWSBatch client for injection from a Config and a CredentialProvider, both fetched
 * fresh from their providers on each get() and passed to ClientModule.batchClient.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.services.batch.AWSBatch;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientModule_BatchClientFactory implements Factory<AWSBatch> {
  private final ClientModule module;

  private final Provider<Config> configProvider;

  private final Provider<CredentialProvider> credentialProvider;

  public ClientModule_BatchClientFactory(ClientModule module, Provider<Config> configProvider,
      Provider<CredentialProvider> credentialProvider) {
    // Assertions guard the constructor only when the JVM runs with assertions enabled; otherwise
    // nulls pass through here unchecked.
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert credentialProvider != null;
    this.credentialProvider = credentialProvider;
  }

  @Override
  public AWSBatch get() {
    // Config is resolved before CredentialProvider since Java evaluates arguments left to right; a
    // null client turns into a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.batchClient(configProvider.get(), credentialProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AWSBatch> create(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    return new ClientModule_BatchClientFactory(module, configProvider, credentialProvider);
  }

  public static AWSBatch proxyBatchClient(ClientModule instance, Config config,
      CredentialProvider credentialProvider) {
    return instance.batchClient(config, credentialProvider);
  }
}
