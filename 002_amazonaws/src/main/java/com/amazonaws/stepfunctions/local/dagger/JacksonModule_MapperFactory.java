/*
 * Dagger factory for the ObjectMapper. The get method calls JacksonModule.mapper and throws
 * NullPointerException if it returns null. The create method builds the factory, and the proxy
 * calls the module method without the check.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JacksonModule_MapperFactory implements Factory<ObjectMapper> {
  private final JacksonModule module;

  public JacksonModule_MapperFactory(JacksonModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ObjectMapper get() {
    // The module makes a fresh mapper on every call, and this factory does not cache it.
    return Preconditions.checkNotNull(
        module.mapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ObjectMapper> create(JacksonModule module) {
    return new JacksonModule_MapperFactory(module);
  }

  /** Proxies {@link JacksonModule#mapper()}. */
  public static ObjectMapper proxyMapper(JacksonModule instance) {
    return instance.mapper();
  }
}
