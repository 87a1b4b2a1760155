/*
 * Builds LambdaTaskStateExecutor objects for Dagger dependency injection. Each get() call takes a
 * value from each of the five providers and passes them to the executor's constructor. It then
 * runs the members injector on the new object before returning it. The providers and the injector
 * are fixed when the factory is constructed, and create is a static shortcut to the constructor.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.services.lambda.AWSLambda;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class LambdaTaskStateExecutor_Factory implements Factory<LambdaTaskStateExecutor> {
  private final MembersInjector<LambdaTaskStateExecutor> lambdaTaskStateExecutorMembersInjector;

  private final Provider<AWSLambda> lambdaClientProvider;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  private final Provider<ObjectMapper> mapperProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<Config> configProvider;

  public LambdaTaskStateExecutor_Factory(
      MembersInjector<LambdaTaskStateExecutor> lambdaTaskStateExecutorMembersInjector,
      Provider<AWSLambda> lambdaClientProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<ObjectMapper> mapperProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<Config> configProvider) {
    // These asserts reject null arguments only when the JVM runs with assertions enabled.
    // Otherwise a null is stored here and only fails later, inside get().
    assert lambdaTaskStateExecutorMembersInjector != null;
    this.lambdaTaskStateExecutorMembersInjector = lambdaTaskStateExecutorMembersInjector;
    assert lambdaClientProvider != null;
    this.lambdaClientProvider = lambdaClientProvider;
    assert executionHistoryRepoProvider != null;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
    assert mapperProvider != null;
    this.mapperProvider = mapperProvider;
    assert executorServiceProvider != null;
    this.executorServiceProvider = executorServiceProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public LambdaTaskStateExecutor get() {
    // Constructor injection runs first and member injection runs second, so the injector works on
    // a fully constructed object. The arguments follow the constructor's parameter order: Lambda
    // client, history repo, mapper, executor service, config. Whether each call shares instances
    // depends on the provider bindings, not on this factory.
    return MembersInjectors.injectMembers(
        lambdaTaskStateExecutorMembersInjector,
        new LambdaTaskStateExecutor(
            lambdaClientProvider.get(),
            executionHistoryRepoProvider.get(),
            mapperProvider.get(),
            executorServiceProvider.get(),
            configProvider.get()));
  }

  /**
   * The return type is the Factory interface, so callers depend on that interface rather than on
   * this concrete class.
   */
  public static Factory<LambdaTaskStateExecutor> create(
      MembersInjector<LambdaTaskStateExecutor> lambdaTaskStateExecutorMembersInjector,
      Provider<AWSLambda> lambdaClientProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<ObjectMapper> mapperProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<Config> configProvider) {
    return new LambdaTaskStateExecutor_Factory(
        lambdaTaskStateExecutorMembersInjector,
        lambdaClientProvider,
        executionHistoryRepoProvider,
        mapperProvider,
        executorServiceProvider,
        configProvider);
  }
}
