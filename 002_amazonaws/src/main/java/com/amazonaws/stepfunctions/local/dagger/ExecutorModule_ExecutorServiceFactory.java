/*
 * Dagger factory for the ExecutorService. The get method calls ExecutorModule.executorService and
 * rejects a null result. The create method builds the factory for the component, and the proxy
 * calls the module method without the null check.
 */
package com.amazonaws.stepfunctions.local.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

public final class ExecutorModule_ExecutorServiceFactory implements Factory<ExecutorService> {
  private final ExecutorModule module;

  public ExecutorModule_ExecutorServiceFactory(ExecutorModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ExecutorService get() {
    // The module builds a new pool on every call, so each get here yields a separate pool.
    return Preconditions.checkNotNull(
        module.executorService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExecutorService> create(ExecutorModule module) {
    return new ExecutorModule_ExecutorServiceFactory(module);
  }

  /** Proxies {@link ExecutorModule#executorService()}. */
  public static ExecutorService proxyExecutorService(ExecutorModule instance) {
    return instance.executorService();
  }
}
