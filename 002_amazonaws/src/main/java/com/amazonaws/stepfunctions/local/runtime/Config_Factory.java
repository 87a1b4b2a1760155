/*
 * Supplies Config instances for dependency injection: each get call fetches Properties from the
 * stored provider and wraps them in a new Config.
 */
package com.amazonaws.stepfunctions.local.runtime;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Config_Factory implements Factory<Config> {
  private final Provider<Properties> propertiesProvider;

  public Config_Factory(Provider<Properties> propertiesProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails later, at get.
    assert propertiesProvider != null;
    this.propertiesProvider = propertiesProvider;
  }

  @Override
  public Config get() {
    return new Config(propertiesProvider.get());
  }

  public static Factory<Config> create(Provider<Properties> propertiesProvider) {
    return new Config_Factory(propertiesProvider);
  }
}
