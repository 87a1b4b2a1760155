package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

import com.amazonaws.AmazonClientException;
import com.amazonaws.states.connectors.ServiceAPI;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvalidInputServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationClientError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationError;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Set;

import lombok.Getter;

/**
 * Wraps a {@link SyncServiceAPI} that makes a synchronous call and a {@link Poller} to poll for the result.
 */
@Getter
public class AsyncServiceAPI implements ServiceAPI {

    private static final String ASYNC_API_SUFFIX = ".sync";

    private final SyncServiceAPI caller;
    private final Poller poller;

    public AsyncServiceAPI(final SyncServiceAPI caller,
                           final Poller poller) {
        this.caller = caller;
        this.poller = poller;
    }

    @Override
    public String serviceName() {
        return caller.serviceName();
    }

    @Override
    public String apiName() {
        // For example, an underlying apiName "startExecution" is reported as
        // "startExecution.sync".
        return caller.apiName() + ASYNC_API_SUFFIX;
    }

    /**
     * Start a call that is not immediately resolved.
     * @param json JSON containing the request data.
     * @return An async api context to poll the newly triggered request
     */
    public AsyncAPIContext invokeAsync(String json) throws ServiceError {
        // Request creation sits outside the try, so a ServiceError it throws reaches the caller
        // unwrapped.
        final Object createdRequest = caller.createRequest(json);
        try {
            final Object result = caller.invoke(createdRequest);
            return new AsyncAPIContext(apiName(), serviceName(), createdRequest, result);
        } catch (final InvocationClientError e) {
            throw e;
        } catch (final AmazonClientException e) {
            // The error name is "<serviceNameInError>.<exception simple name>", for example
            // "X.AmazonServiceException".
            String error = String.format("%s.%s", caller.getServiceNameInError(), e.getClass().getSimpleName());
            throw new InvocationClientError(error, e.getMessage());
        } catch (final Exception e) {
            // Any other failure keeps only its message. Its exception type is dropped.
            throw new InvocationError(e.getMessage());
        }
    }

    @Override
    public void validateInput(final JsonNode input) throws InvalidInputServiceError {
        caller.validateInput(input);
    }

    @Override
    public Set<String> objectFieldToString() {
        return caller.objectFieldToString();
    }

    /**
     * Pulls to get the result of the request that was previously used to obtain the specific async context.
     */
    public AsyncAPIResult pullResult(AsyncAPIContext context) throws ServiceError {
        if (context == null || context.getRequest() == null || context.getResult() == null) {
            throw new ServiceError(String.format("Invalid AsyncAPIContext for %s of %s.", apiName(), serviceName()));
        }
        // Types are compared by exact class, so a subclass of the expected request or result type
        // is also rejected.
        if (!context.getRequest().getClass().equals(caller.getRequestType())) {
            throw new ServiceError(String.format("Incompatible AsyncAPIContext for %s of %s : expected request type %s, but %s.",
                    apiName(), serviceName(), caller.getRequestType().getSimpleName(), context.getRequest().getClass().getSimpleName()));
        }
        if (!context.getResult().getClass().equals(caller.getResultType())) {
            throw new ServiceError(String.format("Incompatible AsyncAPIContext for %s of %s : expected result type %s, but %s.",
                    apiName(), serviceName(), caller.getResultType().getSimpleName(), context.getResult().getClass().getSimpleName()));
        }
        return poller.poll(context);
    }

}
