/*
 * Provides a CloseableHttpClient from ClientModule.httpClient, which needs no inputs, so only the
 * module is stored.
 */
package com.amazonaws.stepfunctions.local.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.apache.http.impl.client.CloseableHttpClient;

public final class ClientModule_HttpClientFactory implements Factory<CloseableHttpClient> {
  private final ClientModule module;

  public ClientModule_HttpClientFactory(ClientModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public CloseableHttpClient get() {
    // Each get() calls the module again; a null return throws NullPointerException.
    return Preconditions.checkNotNull(module.httpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CloseableHttpClient> create(ClientModule module) {
    return new ClientModule_HttpClientFactory(module);
  }

  public static CloseableHttpClient proxyHttpClient(ClientModule instance) {
    // No null check on this path.
    return instance.httpClient();
  }
}
