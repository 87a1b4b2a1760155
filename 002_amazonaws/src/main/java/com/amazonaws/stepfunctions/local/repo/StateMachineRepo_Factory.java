/*
 * Dagger factory whose get() builds a new StateMachineRepo on every call; create() returns the one
 * shared factory instance.
 */
package com.amazonaws.stepfunctions.local.repo;

import dagger.internal.Factory;

public final class StateMachineRepo_Factory implements Factory<StateMachineRepo> {
  private static final StateMachineRepo_Factory INSTANCE = new StateMachineRepo_Factory();

  @Override
  public StateMachineRepo get() {
    return new StateMachineRepo();
  }

  public static Factory<StateMachineRepo> create() {
    return INSTANCE;
  }
}
