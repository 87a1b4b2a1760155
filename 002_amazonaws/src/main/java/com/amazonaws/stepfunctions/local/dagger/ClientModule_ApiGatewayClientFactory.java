/*
 * Supplies an SdkHttpClient to the injection graph by pulling a Config and a CredentialProvider
 * from their providers and handing both to ClientModule.apiGatewayClient. The instance factory
 * re-resolves both inputs and calls the module on every get(), keeping nothing between calls,
 * while the static proxy calls the module with values the caller already holds.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import software.amazon.awssdk.http.SdkHttpClient;

public final class ClientModule_ApiGatewayClientFactory implements Factory<SdkHttpClient> {
  private final ClientModule module;

  private final Provider<Config> configProvider;

  private final Provider<CredentialProvider> credentialProvider;

  public ClientModule_ApiGatewayClientFactory(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    // These asserts only run with assertions enabled; without them a null argument is stored here
    // and fails later, when get() dereferences it.
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert credentialProvider != null;
    this.credentialProvider = credentialProvider;
  }

  @Override
  public SdkHttpClient get() {
    // Config is resolved before CredentialProvider because Java evaluates arguments left to right;
    // a null client throws NullPointerException with the given message.
    return Preconditions.checkNotNull(module.apiGatewayClient(configProvider.get(), credentialProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SdkHttpClient> create(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    return new ClientModule_ApiGatewayClientFactory(module, configProvider, credentialProvider);
  }

  public static SdkHttpClient proxyApiGatewayClient(ClientModule instance, Config config,
      CredentialProvider credentialProvider) {
    return instance.apiGatewayClient(config, credentialProvider);
  }
}
