/*
 * Produces an AmazonEMRContainers client for injection. Two paths reach
 * ClientModule.emrContainersClient: the Factory path, where get() pulls Config and
 * CredentialProvider from providers on each call and enforces a non-null result, and the static
 * proxy, which takes both values from the caller and returns whatever the module gives.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientModule_EmrContainersClientFactory implements Factory<AmazonEMRContainers> {
  /**
   * Module whose emrContainersClient method does the actual construction; the factory only
   * supplies its arguments.
   */
  private final ClientModule module;

  private final Provider<Config> configProvider;

  private final Provider<CredentialProvider> credentialProvider;

  public ClientModule_EmrContainersClientFactory(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert credentialProvider != null;
    this.credentialProvider = credentialProvider;
  }

  @Override
  public AmazonEMRContainers get() {
    // Providers are queried on every call, so any change in what they return is seen by the next
    // client build.
    return Preconditions.checkNotNull(
        module.emrContainersClient(configProvider.get(), credentialProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AmazonEMRContainers> create(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    return new ClientModule_EmrContainersClientFactory(module, configProvider, credentialProvider);
  }

  public static AmazonEMRContainers proxyEmrContainersClient(ClientModule instance, Config config,
      CredentialProvider credentialProvider) {
    return instance.emrContainersClient(config, credentialProvider);
  }
}
