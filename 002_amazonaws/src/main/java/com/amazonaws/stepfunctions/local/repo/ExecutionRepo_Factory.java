/*
 * Dagger factory for ExecutionRepo: create() gives the shared factory, and each get() makes a new,
 * empty repo.
 */
package com.amazonaws.stepfunctions.local.repo;

import dagger.internal.Factory;

public final class ExecutionRepo_Factory implements Factory<ExecutionRepo> {
  private static final ExecutionRepo_Factory INSTANCE = new ExecutionRepo_Factory();

  @Override
  public ExecutionRepo get() {
    return new ExecutionRepo();
  }

  public static Factory<ExecutionRepo> create() {
    return INSTANCE;
  }
}
