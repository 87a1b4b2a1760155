/*
 * Builds Invoke instances on demand from four providers. On each get, the HTTP client, config and
 * credential provider are fetched afresh and passed to the Invoke constructor. The new object then
 * goes through the members injector before it is returned. The static create method is a shorthand
 * for the constructor that returns the factory interface type.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway;

import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import software.amazon.awssdk.http.SdkHttpClient;

public final class Invoke_Factory implements Factory<Invoke> {

    private final MembersInjector<Invoke> invokeMembersInjector;
    private final Provider<SdkHttpClient> apiGatewayProvider;
    private final Provider<Config> configProvider;
    private final Provider<CredentialProvider> credentialProvider;

    public Invoke_Factory(
            MembersInjector<Invoke> invokeMembersInjector, Provider<SdkHttpClient> apiGatewayProvider, Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
        // These asserts reject null arguments only when the JVM runs with assertions enabled;
        // otherwise a null is stored as is.
        assert invokeMembersInjector != null;
        this.invokeMembersInjector = invokeMembersInjector;
        assert apiGatewayProvider != null;
        this.apiGatewayProvider = apiGatewayProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert credentialProvider != null;
        this.credentialProvider = credentialProvider;
    }

    @Override
    public Invoke get() {
        // Each call builds a new Invoke; nothing is cached here.
        return MembersInjectors.injectMembers(
                invokeMembersInjector,
                new Invoke(apiGatewayProvider.get(), configProvider.get(), credentialProvider.get()));
    }

    /**
     * Returns the factory typed as Factory<Invoke> rather than as the concrete class.
     */
    public static Factory<Invoke> create(
            MembersInjector<Invoke> invokeMembersInjector, Provider<SdkHttpClient> apiGatewayProvider, Provider<Config> configProvider, Provider<CredentialProvider> credentialProvider) {
        return new Invoke_Factory(
                invokeMembersInjector, apiGatewayProvider, configProvider, credentialProvider);
    }
}
