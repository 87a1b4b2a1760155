/*
 * Supplies TokenManager through one shared, stateless factory instance; each get call builds a
 * new, empty TokenManager.
 */
package com.amazonaws.stepfunctions.local.runtime;

import dagger.internal.Factory;

public final class TokenManager_Factory implements Factory<TokenManager> {
  private static final TokenManager_Factory INSTANCE = new TokenManager_Factory();

  @Override
  public TokenManager get() {
    return new TokenManager();
  }

  public static Factory<TokenManager> create() {
    return INSTANCE;
  }
}
