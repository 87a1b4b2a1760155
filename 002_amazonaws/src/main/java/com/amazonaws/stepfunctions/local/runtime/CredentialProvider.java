package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.EnvironmentVariableCredentialsProvider;
import com.amazonaws.auth.SystemPropertiesCredentialsProvider;
import com.amazonaws.auth.profile.ProfileCredentialsProvider;
import com.amazonaws.auth.profile.internal.AwsProfileNameLoader;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The Credential Provider uses the following approach to access AWS credentials, using the first that has them.
 * <ol>
 * <li>The environment variables: AWS_ACCESS_KEY_ID and AWS_SECRET_KEY</li>
 * <li>Profile information loaded from the credential profiles file (~/.aws/credentials).</li>
 * <li>The Java system properties: aws.accessKeyId and aws.secretKey</li>
 * </ol>
 * If none of them has credentials, dummy credentials are used.
 */
public class CredentialProvider implements AWSCredentialsProvider {

	/**
	 * The constructor fixes the lookup order: environment, then profile, then system properties.
	 * The dummy provider is not in this list and is only the last fallback.
	 */
	private final List<AWSCredentialsProvider> credentialsProviders = new LinkedList<AWSCredentialsProvider>();

	private static final String NULL_PROFILE_NAME = "null";

	/**
	 * The AWS Credential Provider that is being used by this Credential
	 * Provider.
	 */
	private AWSCredentialsProvider currentProvider = null;
	private EnvironmentVariableCredentialsProvider envProvider;
	private SystemPropertiesCredentialsProvider sysPropsProvider;
	private ProfileCredentialsProvider profileProvider;
	private AWSStaticCredentialsProvider dummyProvider;
	private BasicAWSCredentials dummyCredentials;
	private String profileName = null;

	/**
	 * Create a new Credential Provider using the default profile name and
	 * the chain of environment, profile and system properties providers.
	 */
	public CredentialProvider() {

        envProvider                             = new EnvironmentVariableCredentialsProvider();
		sysPropsProvider = new SystemPropertiesCredentialsProvider();
        // The profile name is read once here, so a later change of the selected profile is not
        // seen by this instance.
        profileName = AwsProfileNameLoader.INSTANCE.loadProfileName();
        profileProvider = new ProfileCredentialsProvider(profileName);
        // These are fixed placeholder credentials; per the error logged below, they only serve
        // local endpoints.
        dummyCredentials = new BasicAWSCredentials("abcd", "1234");
        dummyProvider = new AWSStaticCredentialsProvider(dummyCredentials);

		credentialsProviders.add(envProvider);
		credentialsProviders.add(profileProvider);
		credentialsProviders.add(sysPropsProvider);
	}

	/**
	 * Get an {@link AWSCredentials} from the first provider that is able to get one
	 * <p>
	 * If no provider was successful in getting the credentials
	 * the dummy provider is set as currentProvider
	 * and dummy credentials are returned
	 * </p>
	 * @return AWSCredentials from current Provider
     */
	@Override
	public AWSCredentials getCredentials() {

	    // The chain is walked again on every call, and the first provider giving both a key and a
	    // secret wins.
	    for (AWSCredentialsProvider provider : credentialsProviders) {
	        try {
	            AWSCredentials creds = provider.getCredentials();
	            // A provider that yields a missing key or secret is skipped without a warning.
	            if ((creds.getAWSAccessKeyId() == null) || (creds.getAWSSecretKey() == null)) {
	                continue;
	            }

	            Log.success("Loaded credentials from %s",
	                    getProviderName(provider));
	            currentProvider = provider;
	            return creds;

	        } catch (Exception e) {
	            // Any exception from a provider, including a null credentials object failing the
	            // check above, is logged and the next provider is tried.
	            Log.warn("Failed to load credentials from %s because %s",
	                    getProviderName(provider), e.getMessage());
	        }
	    }

        Log.error(
                "Failed to load credentials, "
                        + "default to dummy credentials, so any connection to AWS services will not work, "
                        + "connections to local endpoints are not affected.");

        // The fallback is also recorded, so defaultProvider() and refresh() act on the dummy
        // provider afterwards.
        currentProvider = dummyProvider;
        return dummyCredentials;
	}

	/**
	 * Returns a user-friendly description of the provider
	 *
	 * @param provider The AWS Credential Provider to describe
     * @return  Returns a user-friendly description of the provider,
     * 'null' if the provider is null or 'unknown' if the provider object is not known
     */
	public String getProviderName(AWSCredentialsProvider provider) {
	    /* Provider name is still "null", but should never apear as empty string "" */
	    if (provider == null) {
	        return NULL_PROFILE_NAME;
	    } else if (provider == envProvider) {
	        return "environment";
	    } else if (provider == sysPropsProvider) {
	        return "system properties";
	    } else if (provider == profileProvider) {
	        return "profile: " + this.profileName;
	    } else if (provider == dummyProvider) {
            // The returned text includes the placeholder key and secret.
            return String.format("dummy: access key = %s secret key = %s",
                    this.dummyCredentials.getAWSAccessKeyId(),
                    this.dummyCredentials.getAWSSecretKey()
            );
	    } else {
	        // Checks use ==, so a provider not created by this instance ends here even if it has
	        // the same class.
	        return "unknown";
	    }
	}

    /**
     * @return the current provider, null until credentials have been requested
     */
	public AWSCredentialsProvider defaultProvider() {
	    return this.currentProvider;
	}

    /**
     * @return the dummy provider
     */
	public AWSCredentialsProvider dummyProvider() {
	    return this.dummyProvider;
	}

	@Override
	public void refresh() {
		// Before the first getCredentials() call this does nothing. Later it refreshes only the
		// last chosen provider and does not walk the chain again.
		if (this.currentProvider != null) {
			this.currentProvider.refresh();
		}
	}
}
