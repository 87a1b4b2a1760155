/*
 * Supplies an AWSStepFunctions client through ClientModule.stepFunctionsClient, fed by a Config
 * and a CredentialProvider. create() builds the factory from the module and two providers; get()
 * then resolves both providers on each call, Config first, and rejects a null client, while the
 * static proxy skips the providers and the null check.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.services.stepfunctions.AWSStepFunctions;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientModule_StepFunctionsClientFactory implements Factory<AWSStepFunctions> {
  private final ClientModule module;

  private final Provider<Config> configProvider;

  private final Provider<CredentialProvider> credentialProvider;

  public ClientModule_StepFunctionsClientFactory(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    // Null checks depend on assertions being enabled; with them off, a null argument surfaces only
    // when get() dereferences it.
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert credentialProvider != null;
    this.credentialProvider = credentialProvider;
  }

  @Override
  public AWSStepFunctions get() {
    // Nothing is stored between calls, so two get() calls reach the module twice.
    return Preconditions.checkNotNull(
        module.stepFunctionsClient(configProvider.get(), credentialProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AWSStepFunctions> create(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    return new ClientModule_StepFunctionsClientFactory(module, configProvider, credentialProvider);
  }

  public static AWSStepFunctions proxyStepFunctionsClient(ClientModule instance, Config config,
      CredentialProvider credentialProvider) {
    return instance.stepFunctionsClient(config, credentialProvider);
  }
}
