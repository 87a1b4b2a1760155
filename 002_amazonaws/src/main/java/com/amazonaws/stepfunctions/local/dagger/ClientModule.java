/*
 * Supplies the clients the local runtime uses to call other services, plus a shared
 * CredentialProvider and a plain Apache HTTP client, each as a singleton in the dependency graph.
 * Most client providers read one endpoint string from Config and choose between two builds. An
 * empty string targets the real service in Config's region with the provider's default
 * credentials. A non-empty string points the client at that endpoint, uses Config's region as the
 * signing region, and signs with the provider's dummy credentials. Each client is built once on
 * first request, so a later Config change does not reach a client that already exists.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.athena.AmazonAthena;
import com.amazonaws.services.athena.AmazonAthenaClient;
import com.amazonaws.services.athena.AmazonAthenaClientBuilder;
import com.amazonaws.services.batch.AWSBatch;
import com.amazonaws.services.batch.AWSBatchClient;
import com.amazonaws.services.batch.AWSBatchClientBuilder;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClientBuilder;
import com.amazonaws.services.ecs.AmazonECS;
import com.amazonaws.services.ecs.AmazonECSClient;
import com.amazonaws.services.ecs.AmazonECSClientBuilder;
import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.AmazonEKSClient;
import com.amazonaws.services.eks.AmazonEKSClientBuilder;
import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.amazonaws.services.emrcontainers.AmazonEMRContainersClient;
import com.amazonaws.services.emrcontainers.AmazonEMRContainersClientBuilder;
import com.amazonaws.services.eventbridge.AmazonEventBridge;
import com.amazonaws.services.eventbridge.AmazonEventBridgeClient;
import com.amazonaws.services.eventbridge.AmazonEventBridgeClientBuilder;
import com.amazonaws.services.glue.AWSGlue;
import com.amazonaws.services.glue.AWSGlueClient;
import com.amazonaws.services.glue.AWSGlueClientBuilder;
import com.amazonaws.services.gluedatabrew.AWSGlueDataBrew;
import com.amazonaws.services.gluedatabrew.AWSGlueDataBrewClient;
import com.amazonaws.services.gluedatabrew.AWSGlueDataBrewClientBuilder;
import com.amazonaws.services.lambda.AWSLambda;
import com.amazonaws.services.lambda.AWSLambdaClient;
import com.amazonaws.services.lambda.AWSLambdaClientBuilder;
import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.AmazonSageMakerClient;
import com.amazonaws.services.sagemaker.AmazonSageMakerClientBuilder;
import com.amazonaws.services.sns.AmazonSNS;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.AmazonSNSClientBuilder;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.AmazonSQSClientBuilder;
import com.amazonaws.services.stepfunctions.AWSStepFunctions;
import com.amazonaws.services.stepfunctions.AWSStepFunctionsClient;
import com.amazonaws.services.stepfunctions.AWSStepFunctionsClientBuilder;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.Invoke;

import dagger.Module;
import dagger.Provides;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import software.amazon.awssdk.http.SdkHttpClient;
import software.amazon.awssdk.http.apache.ApacheHttpClient;

@Module
public class ClientModule {
    /**
     * Lambda request and socket timeout. 16 minutes is 960,000 ms, which is cast to int because
     * ClientConfiguration takes int milliseconds. The value fits well within int range.
     */
    private static final int LAMBDA_SOCKET_TIMEOUT = (int) TimeUnit.MINUTES.toMillis(16);
    /**
     * Lambda connect timeout: 5 seconds, or 5,000 ms.
     */
    private static final int LAMBDA_CONNECTION_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(5);
    /**
     * Connection timeout for the API Gateway HTTP client. It is kept as a Duration because the SDK
     * v2 Apache builder accepts one.
     */
    private static final Duration APIGateway_CONNECTION_TIMEOUT = Duration.ofSeconds(60);
    /**
     * Both branches use the same ClientConfiguration. maxErrorRetry 0 means a failed invocation is
     * reported once and never re-sent. Connection attempts give up after 5 s, while a call may run
     * up to 16 minutes before the request or socket timeout ends it. Up to 1000 pooled connections
     * are allowed, idle connections are closed after 5000 ms, and TCP keep-alive is on.
     */
    @Provides @Singleton
    AWSLambda lambdaClient(final Config config, final CredentialProvider credentialProvider) {
        // isEmpty requires a non-null string. Only the empty string selects the real service; any
        // other value is used as the endpoint URL.
        if (config.getLambdaEndpoint().isEmpty()) {
            return AWSLambdaClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .withClientConfiguration(new ClientConfiguration()
                            .withMaxErrorRetry(0)
                            .withConnectionTimeout(LAMBDA_CONNECTION_TIMEOUT)
                            .withRequestTimeout(LAMBDA_SOCKET_TIMEOUT)
                            .withSocketTimeout(LAMBDA_SOCKET_TIMEOUT)
                            .withMaxConnections(1000)
                            .withConnectionMaxIdleMillis(5000)
                            .withTcpKeepAlive(true)
                    )
                    .build();
        } else {
            // builder() and standard() return the same builder type. Here the region goes into the
            // EndpointConfiguration as the signing region rather than through withRegion.
            return AWSLambdaClient.builder()
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(config.getLambdaEndpoint(), config.getRegion()))
                    .withCredentials(credentialProvider.dummyProvider())
                    .withClientConfiguration(new ClientConfiguration()
                        .withMaxErrorRetry(0)
                        .withConnectionTimeout(LAMBDA_CONNECTION_TIMEOUT)
                        .withRequestTimeout(LAMBDA_SOCKET_TIMEOUT)
                        .withSocketTimeout(LAMBDA_SOCKET_TIMEOUT)
                        .withMaxConnections(1000)
                        .withConnectionMaxIdleMillis(5000)
                        .withTcpKeepAlive(true)
                    )
                    .build();
        }
    }

    /**
     * This client and the remaining SDK v1 clients set no ClientConfiguration, so the SDK's
     * default retries and timeouts apply to them, unlike the Lambda client.
     */
    @Provides @Singleton
    AWSBatch batchClient(final Config config, final CredentialProvider credentialProvider) {
        if (config.getBatchEndpoint().isEmpty()) {
            return AWSBatchClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        } else {
            return AWSBatchClient.builder()
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(config.getBatchEndpoint(), config.getRegion()))
                    .withCredentials(credentialProvider.dummyProvider())
                    .build();
        }
    }

    @Provides @Singleton
    AmazonDynamoDB dynamoDBClient(final Config config, final CredentialProvider credentialProvider) {
        // getDynamodbEndpoint() alone selects the branch. Setting it has no effect on any other
        // client, because each provider reads its own Config getter.
        if (config.getDynamodbEndpoint().isEmpty()) {
            return AmazonDynamoDBClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        } else {
            return AmazonDynamoDBClient.builder()
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(config.getDynamodbEndpoint(), config.getRegion()))
                    .withCredentials(credentialProvider.dummyProvider())
                    .build();
        }
    }

    @Provides @Singleton
    AmazonECS ecsClient(final Config config, final CredentialProvider credentialProvider) {
        // getECSEndpoint() decides the branch. The override keeps Config's region only as the
        // signing region.
        if (config.getECSEndpoint().isEmpty()) {
            return AmazonECSClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        } else {
            return AmazonECSClient.builder()
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(config.getECSEndpoint(), config.getRegion()))
                    .withCredentials(credentialProvider.dummyProvider())
                    .build();
        }
    }

    @Provides @Singleton
    AWSGlue glueClient(final Config config, final CredentialProvider credentialProvider) {
        // getGlueEndpoint() decides the branch. It is independent of getDataBrewEndpoint(), which
        // configures the separate DataBrew client below.
        if (config.getGlueEndpoint().isEmpty()) {
            return AWSGlueClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        } else {
            return AWSGlueClient.builder()
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(config.getGlueEndpoint(), config.getRegion()))
                    .withCredentials(credentialProvider.dummyProvider())
                    .build();
        }
    }

    @Provides @Singleton
    AmazonSageMaker sageMakerClient(final Config config, final CredentialProvider credentialProvider) {
        // getSageMakerEndpoint() decides the branch.
        if (config.getSageMakerEndpoint().isEmpty()) {
            return AmazonSageMakerClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        } else {
            return AmazonSageMakerClient.builder()
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(config.getSageMakerEndpoint(), config.getRegion()))
                    .withCredentials(credentialProvider.dummyProvider())
                    .build();
        }
    }

    @Provides @Singleton
    AmazonSNS snsClient(final Config config, final CredentialProvider credentialProvider) {
        // getSNSEndpoint() decides the branch.
        if (config.getSNSEndpoint().isEmpty()) {
            return AmazonSNSClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        } else {
            return AmazonSNSClient.builder()
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(config.getSNSEndpoint(), config.getRegion()))
                    .withCredentials(credentialProvider.dummyProvider())
                    .build();
        }
    }

    @Provides @Singleton
    AmazonSQS sqsClient(final Config config, final CredentialProvider credentialProvider) {
        // getSQSEndpoint() decides the branch.
        if (config.getSQSEndpoint().isEmpty()) {
            return AmazonSQSClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        } else {
            return AmazonSQSClient.builder()
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(config.getSQSEndpoint(), config.getRegion()))
                    .withCredentials(credentialProvider.dummyProvider())
                    .build();
        }
    }

    /**
     * This client has no region, endpoint or credentials of its own. It is a bare SDK v2 HTTP
     * client whose only non-default setting is the 60-second connection timeout.
     */
    @Provides @Singleton
    SdkHttpClient apiGatewayClient(final Config config, final CredentialProvider credentialProvider) {
        SdkHttpClient apiGatewayClient = ApacheHttpClient.builder()
                .connectionTimeout(APIGateway_CONNECTION_TIMEOUT)
                .build();
        new Invoke(apiGatewayClient, config, credentialProvider);
        // The same instance is returned and becomes the singleton SdkHttpClient for all its users.
        return apiGatewayClient;
    }

    /**
     * Both branches start from AWSStepFunctionsClient.builder(), which returns the same builder as
     * AWSStepFunctionsClientBuilder.standard(). Only the endpoint and credential setup differ.
     */
    @Provides @Singleton
    AWSStepFunctions stepFunctionsClient(final Config config, final CredentialProvider credentialProvider) {
        if (config.getStepFunctionsEndpoint().isEmpty()) {
            return AWSStepFunctionsClient.builder()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        } else {
            return AWSStepFunctionsClient.builder()
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(config.getStepFunctionsEndpoint(), config.getRegion()))
                    .withCredentials(credentialProvider.dummyProvider())
                    .build();
        }
    }

    @Provides @Singleton
    AmazonAthena amazonAthenaClient(final Config config, final CredentialProvider credentialProvider) {
        // getAthenaEndpoint() decides the branch. An empty value resolves the endpoint from
        // Config's region.
        if (config.getAthenaEndpoint().isEmpty()) {
            return AmazonAthenaClient.builder()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        } else {
            return AmazonAthenaClient.builder()
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(config.getAthenaEndpoint(), config.getRegion()))
                    .withCredentials(credentialProvider.dummyProvider())
                    .build();
        }
    }

    @Provides @Singleton
    AmazonEKS amazonEKSClient(final Config config, final CredentialProvider credentialProvider) {
        // getEKSEndpoint() decides the branch. The override branch signs with dummyProvider()
        // credentials.
        if (config.getEKSEndpoint().isEmpty()) {
            return AmazonEKSClient.builder()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        } else {
            return AmazonEKSClient.builder()
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(config.getEKSEndpoint(), config.getRegion()))
                    .withCredentials(credentialProvider.dummyProvider())
                    .build();
        }
    }

    @Provides @Singleton
    AWSGlueDataBrew glueDataBrewClient(final Config config, final CredentialProvider credentialProvider) {
        // The DataBrew client is keyed on getDataBrewEndpoint().
        if (config.getDataBrewEndpoint().isEmpty()) {
            return AWSGlueDataBrewClient.builder()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        } else {
            return AWSGlueDataBrewClient.builder()
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(config.getDataBrewEndpoint(), config.getRegion()))
                    .withCredentials(credentialProvider.dummyProvider())
                    .build();
        }
    }

    @Provides @Singleton
    AmazonEventBridge eventbridgeClient(final Config config, final CredentialProvider credentialProvider) {
        // getEventBridgeEndpoint() decides the branch.
        if (config.getEventBridgeEndpoint().isEmpty()) {
            return AmazonEventBridgeClient.builder()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        } else {
            return AmazonEventBridgeClient.builder()
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(config.getEventBridgeEndpoint(), config.getRegion()))
                    .withCredentials(credentialProvider.dummyProvider())
                    .build();
        }
    }

    @Provides @Singleton
    AmazonEMRContainers emrContainersClient(final Config config, final CredentialProvider credentialProvider) {
        // The real-service branch uses AmazonEMRContainersClientBuilder.standard(), and the
        // override branch uses AmazonEMRContainersClient.builder(). Both give the same builder
        // type.
        if (config.getEMRContainersEndpoint().isEmpty()) {
            return AmazonEMRContainersClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        } else {
            return AmazonEMRContainersClient.builder()
                    .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(config.getEMRContainersEndpoint(), config.getRegion()))
                    .withCredentials(credentialProvider.dummyProvider())
                    .build();
        }
    }

    /**
     * The singleton scope means every provider above that takes a CredentialProvider parameter
     * receives this one instance. So defaultProvider() and dummyProvider() are called on a single
     * shared object.
     */
    @Provides @Singleton
    CredentialProvider credentialsProvider() {
        return new CredentialProvider();
    }

    /**
     * An Apache HttpClient 4.x client with library defaults. It is separate from the SDK v2
     * SdkHttpClient above and shares no settings with it.
     */
    @Provides @Singleton
    CloseableHttpClient httpClient() {
        return HttpClients.createDefault();
    }
}
