/*
 * Provides an AmazonDynamoDB client by resolving Config and CredentialProvider through their
 * providers and passing them to ClientModule.dynamoDBClient. Callers in the graph go through
 * create() and get(), while proxyDynamoDBClient lets code that already holds both values reach the
 * module directly.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientModule_DynamoDBClientFactory implements Factory<AmazonDynamoDB> {
  private final ClientModule module;

  private final Provider<Config> configProvider;

  private final Provider<CredentialProvider> credentialProvider;

  public ClientModule_DynamoDBClientFactory(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert credentialProvider != null;
    this.credentialProvider = credentialProvider;
  }

  @Override
  public AmazonDynamoDB get() {
    // No instance is cached by this factory, so each get() invokes the module again; whether that
    // yields a new client depends on the module. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.dynamoDBClient(configProvider.get(), credentialProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AmazonDynamoDB> create(ClientModule module,
      Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
    return new ClientModule_DynamoDBClientFactory(module, configProvider, credentialProvider);
  }

  public static AmazonDynamoDB proxyDynamoDBClient(ClientModule instance, Config config,
      CredentialProvider credentialProvider) {
    // No null check is applied on this path.
    return instance.dynamoDBClient(config, credentialProvider);
  }
}
