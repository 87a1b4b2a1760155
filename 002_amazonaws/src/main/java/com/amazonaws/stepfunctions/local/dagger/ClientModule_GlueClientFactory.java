/*
 * Supplies an AWSGlue client to dependency injection by combining a Config and a
 * CredentialProvider, each obtained from its own provider, through ClientModule.glueClient.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.services.glue.AWSGlue;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientModule_GlueClientFactory implements Factory<AWSGlue> {
  private final ClientModule module;

  private final Provider<Config> configProvider;

  private final Provider<CredentialProvider> credentialProvider;

  public ClientModule_GlueClientFactory(ClientModule module, Provider<Config> configProvider,
      Provider<CredentialProvider> credentialProvider) {
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert credentialProvider != null;
    this.credentialProvider = credentialProvider;
  }

  @Override
  public AWSGlue get() {
    // Arguments are evaluated left to right, so the Config provider runs before the credential
    // one; a null client fails fast with NullPointerException and the message shown.
    return Preconditions.checkNotNull(module.glueClient(configProvider.get(), credentialProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AWSGlue> create(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    // Same as calling the constructor, including the assertion checks on each argument.
    return new ClientModule_GlueClientFactory(module, configProvider, credentialProvider);
  }

  public static AWSGlue proxyGlueClient(ClientModule instance, Config config,
      CredentialProvider credentialProvider) {
    // Returns the module's result without the null check used by get().
    return instance.glueClient(config, credentialProvider);
  }
}
