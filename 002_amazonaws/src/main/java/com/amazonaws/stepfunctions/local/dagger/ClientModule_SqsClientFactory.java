/*
 * Builds an AmazonSQS client for the injection graph: get() gathers a Config and a
 * CredentialProvider from providers and passes them to ClientModule.sqsClient, refusing a null
 * outcome.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientModule_SqsClientFactory implements Factory<AmazonSQS> {
  private final ClientModule module;

  private final Provider<Config> configProvider;

  private final Provider<CredentialProvider> credentialProvider;

  public ClientModule_SqsClientFactory(ClientModule module, Provider<Config> configProvider,
      Provider<CredentialProvider> credentialProvider) {
    // These asserts run only with assertions enabled, so a null provider may otherwise reach get()
    // and fail there.
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert credentialProvider != null;
    this.credentialProvider = credentialProvider;
  }

  @Override
  public AmazonSQS get() {
    // No memoization happens in the factory; repeated get() calls each invoke sqsClient, and a
    // null return throws NullPointerException.
    return Preconditions.checkNotNull(
        module.sqsClient(configProvider.get(), credentialProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AmazonSQS> create(ClientModule module, Provider<Config> configProvider,
      Provider<CredentialProvider> credentialProvider) {
    return new ClientModule_SqsClientFactory(module, configProvider, credentialProvider);
  }

  public static AmazonSQS proxySqsClient(ClientModule instance, Config config,
      CredentialProvider credentialProvider) {
    // Calls the module with caller-supplied values and skips the null check.
    return instance.sqsClient(config, credentialProvider);
  }
}
