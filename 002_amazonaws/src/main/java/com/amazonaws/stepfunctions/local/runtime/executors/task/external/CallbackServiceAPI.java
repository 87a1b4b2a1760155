/*
 * Adapts a synchronous service API to the callback form. Every method forwards to the wrapped API
 * unchanged except apiName, which appends the callback suffix.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

import com.amazonaws.states.connectors.ServiceAPI;
import com.amazonaws.states.connectors.ServiceError;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Set;

import lombok.RequiredArgsConstructor;

/**
 * Lombok supplies a constructor that takes the single final field serviceApi.
 */
@RequiredArgsConstructor
public class CallbackServiceAPI<Request, Response> implements ServiceAPI {

    private static final String CALLBACK_API_SUFFIX = ".waitForTaskToken";

    private final SyncServiceAPI<Request, Response> serviceApi;

    @Override
    public String serviceName() {
        return this.serviceApi.serviceName();
    }

    @Override
    public String apiName() {
        // For example, a wrapped API named "x" is reported as "x.waitForTaskToken", while
        // serviceName stays that of the wrapped API.
        return this.serviceApi.apiName() + CALLBACK_API_SUFFIX;
    }

    @Override
    public void validateInput(final JsonNode json) throws ServiceError {
        this.serviceApi.validateInput(json);
    }

    @Override
    public Set<String> objectFieldToString() {
        return this.serviceApi.objectFieldToString();
    }

    public Request createRequest(final String json) throws ServiceError {
        return this.serviceApi.createRequest(json);
    }

    public Response invoke(final Request request) throws ServiceError {
        return this.serviceApi.invoke(request);
    }

    /**
     * The serviceName argument is passed through as given; it is not replaced by this wrapper's
     * serviceName().
     */
    public String serializeResultToJson(final String serviceName,
                                        final Request request,
                                        final Response response) throws ServiceError {
        return this.serviceApi.serializeResultToJson(serviceName, request, response);
    }

}
