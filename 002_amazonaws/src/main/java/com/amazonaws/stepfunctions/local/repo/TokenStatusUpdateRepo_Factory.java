/*
 * Dagger factory; get() creates a new TokenStatusUpdateRepo each time, and create() returns the
 * single shared factory instance, which holds no state.
 */
package com.amazonaws.stepfunctions.local.repo;

import dagger.internal.Factory;

public final class TokenStatusUpdateRepo_Factory implements Factory<TokenStatusUpdateRepo> {
  private static final TokenStatusUpdateRepo_Factory INSTANCE = new TokenStatusUpdateRepo_Factory();

  @Override
  public TokenStatusUpdateRepo get() {
    return new TokenStatusUpdateRepo();
  }

  public static Factory<TokenStatusUpdateRepo> create() {
    return INSTANCE;
  }
}
