/*
 * Injects an AmazonSageMaker client, built by ClientModule.sageMakerClient from a Config and a
 * CredentialProvider. The factory path resolves both through providers and checks the result,
 * while proxySageMakerClient calls the module straight with caller-supplied values.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientModule_SageMakerClientFactory implements Factory<AmazonSageMaker> {
  private final ClientModule module;

  private final Provider<Config> configProvider;

  /**
   * Source of credentials, queried on each get() after the Config provider.
   */
  private final Provider<CredentialProvider> credentialProvider;

  public ClientModule_SageMakerClientFactory(ClientModule module, Provider<Config> configProvider,
      Provider<CredentialProvider> credentialProvider) {
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert credentialProvider != null;
    this.credentialProvider = credentialProvider;
  }

  @Override
  public AmazonSageMaker get() {
    // If the module returns null the call throws NullPointerException with this message, so get()
    // never hands a null client to consumers.
    return Preconditions.checkNotNull(
        module.sageMakerClient(configProvider.get(), credentialProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AmazonSageMaker> create(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    // Static shortcut around the constructor; the same assertions apply.
    return new ClientModule_SageMakerClientFactory(module, configProvider, credentialProvider);
  }

  public static AmazonSageMaker proxySageMakerClient(ClientModule instance, Config config,
      CredentialProvider credentialProvider) {
    return instance.sageMakerClient(config, credentialProvider);
  }
}
