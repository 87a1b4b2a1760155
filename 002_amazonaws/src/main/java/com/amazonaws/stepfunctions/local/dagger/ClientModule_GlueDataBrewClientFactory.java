/*
 * Creates an AWSGlueDataBrew client for injection through ClientModule.glueDataBrewClient, using a
 * Config and CredentialProvider fetched from providers. The factory keeps no result, so repeated
 * get() calls each reach the module and its providers again.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.services.gluedatabrew.AWSGlueDataBrew;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientModule_GlueDataBrewClientFactory implements Factory<AWSGlueDataBrew> {
  private final ClientModule module;

  private final Provider<Config> configProvider;

  private final Provider<CredentialProvider> credentialProvider;

  public ClientModule_GlueDataBrewClientFactory(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    // Assertions here only fire when enabled at JVM start; otherwise the fields may hold null
    // until get() trips on them.
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert credentialProvider != null;
    this.credentialProvider = credentialProvider;
  }

  @Override
  public AWSGlueDataBrew get() {
    // A null from the module is turned into a NullPointerException carrying the message text
    // rather than handed to the requester.
    return Preconditions.checkNotNull(module.glueDataBrewClient(configProvider.get(), credentialProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AWSGlueDataBrew> create(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    return new ClientModule_GlueDataBrewClientFactory(module, configProvider, credentialProvider);
  }

  public static AWSGlueDataBrew proxyGlueDataBrewClient(ClientModule instance, Config config,
      CredentialProvider credentialProvider) {
    return instance.glueDataBrewClient(config, credentialProvider);
  }
}
