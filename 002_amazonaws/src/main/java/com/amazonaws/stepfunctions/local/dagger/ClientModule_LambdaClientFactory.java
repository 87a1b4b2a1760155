/*
 * Hands out AWSLambda clients for injection by calling ClientModule.lambdaClient with a Config and
 * a CredentialProvider drawn from providers at the moment get() runs.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.services.lambda.AWSLambda;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientModule_LambdaClientFactory implements Factory<AWSLambda> {
  private final ClientModule module;

  private final Provider<Config> configProvider;

  private final Provider<CredentialProvider> credentialProvider;

  /**
   * Each argument is asserted non-null, but only under -ea; the assignments happen regardless.
   */
  public ClientModule_LambdaClientFactory(ClientModule module, Provider<Config> configProvider,
      Provider<CredentialProvider> credentialProvider) {
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert credentialProvider != null;
    this.credentialProvider = credentialProvider;
  }

  @Override
  public AWSLambda get() {
    // Nothing is cached here, so every get() yields whatever the module returns for the current
    // provider values, and a null result raises NullPointerException.
    return Preconditions.checkNotNull(module.lambdaClient(configProvider.get(), credentialProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AWSLambda> create(ClientModule module, Provider<Config> configProvider,
      Provider<CredentialProvider> credentialProvider) {
    return new ClientModule_LambdaClientFactory(module, configProvider, credentialProvider);
  }

  /**
   * Direct call for callers already holding both values; skips the non-null check.
   */
  public static AWSLambda proxyLambdaClient(ClientModule instance, Config config,
      CredentialProvider credentialProvider) {
    return instance.lambdaClient(config, credentialProvider);
  }
}
