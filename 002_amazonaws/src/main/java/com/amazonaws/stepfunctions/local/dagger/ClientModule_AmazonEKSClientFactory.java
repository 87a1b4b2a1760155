/*
 * Wraps ClientModule.amazonEKSClient as a Factory. The module and the two argument providers are
 * fixed at construction, and each get() resolves Config and CredentialProvider and then builds the
 * client through the module.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientModule_AmazonEKSClientFactory
        implements Factory<AmazonEKS> {
    private final ClientModule module;

    private final Provider<Config> configProvider;

    private final Provider<CredentialProvider> credentialProvider;

    public ClientModule_AmazonEKSClientFactory(
            ClientModule module,
            Provider<Config> configProvider,
            Provider<CredentialProvider> credentialProvider) {
        // The null checks apply only under -ea. Without it, a null module or provider is accepted
        // here and throws NullPointerException when get() runs.
        assert module != null;
        this.module = module;
        assert configProvider != null;
        this.configProvider = configProvider;
        assert credentialProvider != null;
        this.credentialProvider = credentialProvider;
    }

    /**
     * Nothing is memoized, so two get() calls invoke amazonEKSClient twice.
     */
    @Override
    public AmazonEKS get() {
        // Preconditions.checkNotNull throws NullPointerException with the given message if the
        // module returns null.
        return Preconditions.checkNotNull(
                module.amazonEKSClient(configProvider.get(), credentialProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AmazonEKS> create(
            ClientModule module,
            Provider<Config> configProvider,
            Provider<CredentialProvider> credentialProvider) {
        // Same as the constructor; it exists as a static creation point.
        return new ClientModule_AmazonEKSClientFactory(module, configProvider, credentialProvider);
    }

    /** Proxies {@link ClientModule#amazonEKSClient(Config, CredentialProvider)}. */
    public static AmazonEKS proxyAmazonEKSClient(
            ClientModule instance, Config config, CredentialProvider credentialProvider) {
        // The result is returned unchecked, so a null from the module passes through here.
        return instance.amazonEKSClient(config, credentialProvider);
    }
}
