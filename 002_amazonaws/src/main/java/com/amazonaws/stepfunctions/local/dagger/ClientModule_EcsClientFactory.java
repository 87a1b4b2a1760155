/*
 * Wires an AmazonECS client into the injection graph: get() resolves a Config and then a
 * CredentialProvider and passes them to ClientModule.ecsClient, rejecting a null result.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.services.ecs.AmazonECS;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientModule_EcsClientFactory implements Factory<AmazonECS> {
  private final ClientModule module;

  private final Provider<Config> configProvider;

  private final Provider<CredentialProvider> credentialProvider;

  public ClientModule_EcsClientFactory(ClientModule module, Provider<Config> configProvider,
      Provider<CredentialProvider> credentialProvider) {
    // Null checks here depend on the JVM's assertion flag, so with assertions off a missing
    // provider surfaces only on the first get().
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert credentialProvider != null;
    this.credentialProvider = credentialProvider;
  }

  @Override
  public AmazonECS get() {
    return Preconditions.checkNotNull(
        module.ecsClient(configProvider.get(), credentialProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to calling the constructor, including its assertions.
   */
  public static Factory<AmazonECS> create(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    return new ClientModule_EcsClientFactory(module, configProvider, credentialProvider);
  }

  /**
   * Unlike get(), this path does not pass through Preconditions, so a null from the module is
   * returned as is.
   */
  public static AmazonECS proxyEcsClient(ClientModule instance, Config config,
      CredentialProvider credentialProvider) {
    return instance.ecsClient(config, credentialProvider);
  }
}
