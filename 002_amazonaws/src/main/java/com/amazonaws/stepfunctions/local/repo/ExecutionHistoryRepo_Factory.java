/*
 * Dagger factory for ExecutionHistoryRepo: create() returns one shared factory, and each get()
 * constructs a new repo, which sets up its own JSON mapper.
 */
package com.amazonaws.stepfunctions.local.repo;

import dagger.internal.Factory;

public final class ExecutionHistoryRepo_Factory implements Factory<ExecutionHistoryRepo> {
  private static final ExecutionHistoryRepo_Factory INSTANCE = new ExecutionHistoryRepo_Factory();

  @Override
  public ExecutionHistoryRepo get() {
    return new ExecutionHistoryRepo();
  }

  public static Factory<ExecutionHistoryRepo> create() {
    return INSTANCE;
  }
}
