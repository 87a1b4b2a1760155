/*
 * Wraps ClientModule.amazonAthenaClient as a Factory. It holds the module and providers for Config
 * and CredentialProvider. Each get() fetches current values from both providers and passes them to
 * the module method.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.services.athena.AmazonAthena;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientModule_AmazonAthenaClientFactory
        implements Factory<AmazonAthena> {
    private final ClientModule module;

    private final Provider<Config> configProvider;

    private final Provider<CredentialProvider> credentialProvider;

    public ClientModule_AmazonAthenaClientFactory(
            ClientModule module,
            Provider<Config> configProvider,
            Provider<CredentialProvider> credentialProvider) {
        // These asserts run only when the JVM has assertions enabled. Otherwise a null argument is
        // stored as is and fails later, in get().
        assert module != null;
        this.module = module;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert credentialProvider != null;
        this.credentialProvider = credentialProvider;
    }

    /**
     * No result is cached here, so each call runs the module method again with freshly fetched
     * arguments.
     */
    @Override
    public AmazonAthena get() {
        // A null client from the module becomes a NullPointerException carrying this message.
        return Preconditions.checkNotNull(
                module.amazonAthenaClient(configProvider.get(), credentialProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AmazonAthena> create(
            ClientModule module,
            Provider<Config> configProvider,
            Provider<CredentialProvider> credentialProvider) {
        // A static entry point that is equivalent to calling the constructor.
        return new ClientModule_AmazonAthenaClientFactory(module, configProvider, credentialProvider);
    }

    /** Proxies {@link ClientModule#amazonAthenaClient(Config, CredentialProvider)}. */
    public static AmazonAthena proxyAmazonAthenaClient(
            ClientModule instance, Config config, CredentialProvider credentialProvider) {
        // Calls the module directly with values the caller supplies, without the null check that
        // get() applies.
        return instance.amazonAthenaClient(config, credentialProvider);
    }
}
