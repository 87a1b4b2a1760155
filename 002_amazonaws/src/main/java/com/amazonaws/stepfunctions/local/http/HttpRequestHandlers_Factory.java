/*
 * Dagger factory for HttpRequestHandlers. The get method builds a new instance from the
 * RequestHandlers provider, then runs the members injector on it, so any @Inject fields or methods
 * are filled after construction. The static create method is how the component builds this
 * factory.
 */
package com.amazonaws.stepfunctions.local.http;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class HttpRequestHandlers_Factory implements Factory<HttpRequestHandlers> {
  private final MembersInjector<HttpRequestHandlers> httpRequestHandlersMembersInjector;

  private final Provider<RequestHandlers> handlerProvider;

  public HttpRequestHandlers_Factory(
      MembersInjector<HttpRequestHandlers> httpRequestHandlersMembersInjector,
      Provider<RequestHandlers> handlerProvider) {
    assert httpRequestHandlersMembersInjector != null;
    this.httpRequestHandlersMembersInjector = httpRequestHandlersMembersInjector;
    assert handlerProvider != null;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public HttpRequestHandlers get() {
    // The instance must be constructed before member injection, because the injector fills fields
    // on an existing object.
    return MembersInjectors.injectMembers(
        httpRequestHandlersMembersInjector,
        new HttpRequestHandlers(handlerProvider.get()));
  }

  public static Factory<HttpRequestHandlers> create(
      MembersInjector<HttpRequestHandlers> httpRequestHandlersMembersInjector,
      Provider<RequestHandlers> handlerProvider) {
    return new HttpRequestHandlers_Factory(httpRequestHandlersMembersInjector, handlerProvider);
  }
}
