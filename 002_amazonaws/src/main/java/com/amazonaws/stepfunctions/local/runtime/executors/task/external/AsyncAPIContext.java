package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

import lombok.Getter;

/**
 * Stores all required information to poll the result of an async API call.
 */
@Getter
public class AsyncAPIContext {

    /**
     * Holds the request and first result of the initial call. pullResult rejects the context if
     * either is null.
     */
    private final String apiName;
    private final String serviceName;
    private final Object request;
    private final Object result;

    public AsyncAPIContext(String apiName, String serviceName, Object request, Object result) {
        this.apiName = apiName;
        this.serviceName = serviceName;
        this.request = request;
        this.result = result;
    }
}
