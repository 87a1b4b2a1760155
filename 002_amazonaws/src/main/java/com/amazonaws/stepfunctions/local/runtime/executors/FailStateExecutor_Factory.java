/*
 * Dagger factory that returns a new FailStateExecutor from each get call after running member
 * injection on it; the constructor's null check is a Java assert and only runs when assertions are
 * enabled.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class FailStateExecutor_Factory implements Factory<FailStateExecutor> {
  private final MembersInjector<FailStateExecutor> failStateExecutorMembersInjector;

  public FailStateExecutor_Factory(
      MembersInjector<FailStateExecutor> failStateExecutorMembersInjector) {
    assert failStateExecutorMembersInjector != null;
    this.failStateExecutorMembersInjector = failStateExecutorMembersInjector;
  }

  @Override
  public FailStateExecutor get() {
    return MembersInjectors.injectMembers(
        failStateExecutorMembersInjector, new FailStateExecutor());
  }

  /**
   * Static entry point that just wraps the constructor with the given members injector.
   */
  public static Factory<FailStateExecutor> create(
      MembersInjector<FailStateExecutor> failStateExecutorMembersInjector) {
    return new FailStateExecutor_Factory(failStateExecutorMembersInjector);
  }
}
