/*
 * Dagger factory that takes an ExecutorService from its provider on each get() and builds a new
 * TimerManager with it. Each new manager at once submits its own polling loop to that executor.
 */
package com.amazonaws.stepfunctions.local.repo;

import dagger.internal.Factory;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class TimerManager_Factory implements Factory<TimerManager> {
  private final Provider<ExecutorService> executorServiceProvider;

  public TimerManager_Factory(Provider<ExecutorService> executorServiceProvider) {
    // This null check runs only when Java assertions are enabled.
    assert executorServiceProvider != null;
    this.executorServiceProvider = executorServiceProvider;
  }

  @Override
  public TimerManager get() {
    return new TimerManager(executorServiceProvider.get());
  }

  public static Factory<TimerManager> create(Provider<ExecutorService> executorServiceProvider) {
    return new TimerManager_Factory(executorServiceProvider);
  }
}
