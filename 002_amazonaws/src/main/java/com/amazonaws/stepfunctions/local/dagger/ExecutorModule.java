/*
 * Dagger module that supplies the shared ExecutorService: a cached thread pool that grows on
 * demand and reuses idle threads.
 */
package com.amazonaws.stepfunctions.local.dagger;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Singleton;

@Module
public class ExecutorModule {
    @Provides
    @Singleton
    ExecutorService executorService() {
        return Executors.newCachedThreadPool();
    }
}
