/*
 * Dagger module that supplies one Jackson ObjectMapper with default settings, marked singleton for
 * the component.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class JacksonModule {
    @Provides
    @Singleton
    ObjectMapper mapper() {
        return new ObjectMapper();
    }
}
