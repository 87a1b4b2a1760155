/*
 * Supplies Properties through one shared, stateless factory instance; each get call builds a new
 * Properties that rereads the resource.
 */
package com.amazonaws.stepfunctions.local.runtime;

import dagger.internal.Factory;

public final class Properties_Factory implements Factory<Properties> {
  private static final Properties_Factory INSTANCE = new Properties_Factory();

  @Override
  public Properties get() {
    return new Properties();
  }

  public static Factory<Properties> create() {
    return INSTANCE;
  }
}
