/*
 * Base type for operation handlers. It records the request and result classes each subclass passes
 * in, exposes them through Lombok getters, and leaves handle and operationName abstract.
 */
package com.amazonaws.stepfunctions.local.operation;

import lombok.Getter;

@Getter
public abstract class Handler<Request, Response> {
    protected final Class<Request> requestType;
    protected final Class<Response> resultType;

    public Handler(Class<Request> requestClass, Class<Response> resultClass) {
        requestType = requestClass;
        resultType = resultClass;
    }

    public abstract Response handle(Request input);
    public abstract String operationName();
}
