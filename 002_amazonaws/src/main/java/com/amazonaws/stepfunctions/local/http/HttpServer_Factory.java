/*
 * Dagger factory for HttpServer. Each get call pulls a Config and an HttpRequestHandlers from
 * their providers and builds a new server, which sets up a Jetty Server for the configured port.
 * The create method builds the factory for the component.
 */
package com.amazonaws.stepfunctions.local.http;

import com.amazonaws.stepfunctions.local.runtime.Config;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HttpServer_Factory implements Factory<HttpServer> {
  private final Provider<Config> configProvider;

  private final Provider<HttpRequestHandlers> handlerProvider;

  public HttpServer_Factory(
      Provider<Config> configProvider, Provider<HttpRequestHandlers> handlerProvider) {
    assert configProvider != null;
    this.configProvider = configProvider;
    assert handlerProvider != null;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public HttpServer get() {
    return new HttpServer(configProvider.get(), handlerProvider.get());
  }

  public static Factory<HttpServer> create(
      Provider<Config> configProvider, Provider<HttpRequestHandlers> handlerProvider) {
    return new HttpServer_Factory(configProvider, handlerProvider);
  }
}
