/*
 * Runs the API Gateway invoke task synchronously by handing each request to an
 * ApiGatewayInvokeCaller, together with the runtime config and credential provider held since
 * construction. It reports the service and API names apigateway and invoke, and names ApiEndpoint
 * and Method as its required fields.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway;

import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import lombok.SneakyThrows;

import software.amazon.awssdk.http.SdkHttpClient;

public class Invoke
        extends SyncServiceAPI<ApiGatewayInvokeRequest, ApiGatewayInvokeResponse> {

    private final SdkHttpClient apiGateway;
    private final ApiGatewayInvokeCaller apiGatewayCaller;
    private final Config config;
    private final CredentialProvider credentialProvider;

    /**
     * Created once per instance, so getRequiredFields returns the same set on each call.
     */
    private final Set<String> requiredFields = Stream.of("ApiEndpoint", "Method")
            .collect(Collectors.toSet());

    @Override
    protected Set<String> getRequiredFields() {
        return requiredFields;
    }

    @Inject
    public Invoke(SdkHttpClient apiGateway, Config config, CredentialProvider credentialProvider) {
        // Hands the request and response classes to the base type.
        super(ApiGatewayInvokeRequest.class, ApiGatewayInvokeResponse.class);
        this.config = config;
        this.credentialProvider = credentialProvider;
        // The caller wraps the same HTTP client that is kept in apiGateway.
        this.apiGatewayCaller = new ApiGatewayInvokeCaller(apiGateway);
        this.apiGateway = apiGateway;
    }

    @Override
    @SneakyThrows
    public ApiGatewayInvokeResponse invoke(ApiGatewayInvokeRequest request) {
        return apiGatewayCaller.call(request, config, credentialProvider);
    }

    @Override
    public String serviceName() {
        return "apigateway";
    }

    @Override
    public String apiName() {
        return "invoke";
    }
}
