/*
 * Sends events to EventBridge as a synchronous task and turns partial failures into task errors.
 * The request must contain Entries. invoke calls the injected client once. If the result reports
 * any failed entries, it throws an InvocationClientError named EventBridge.FailedEntry, whose
 * cause is the request and result serialized by the base class. Detail is the one key reported
 * through objectFieldToString.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eventbridge;

import com.amazonaws.services.eventbridge.AmazonEventBridge;
import com.amazonaws.services.eventbridge.model.PutEventsRequest;
import com.amazonaws.services.eventbridge.model.PutEventsResult;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationClientError;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class PutEvents
        extends SyncServiceAPI<PutEventsRequest, PutEventsResult> {
    private final Set<String> requiredFields = Stream.of(
            "Entries")
            .collect(Collectors.toSet());

    /**
     * Joined with the next constant, this forms the error name EventBridge.FailedEntry.
     */
    private static final String SERVICE_PREFIX_FOR_ERROR = "EventBridge.";
    private static final String FAILED_ENTRY_EXCEPTION_NAME = "FailedEntry";
    private static final Set<String> KEYS_THAT_ACCEPT_JSON = new HashSet<>();

    static {
        KEYS_THAT_ACCEPT_JSON.add("Detail");
    }

    @Override
    protected Set<String> getRequiredFields() {
        return requiredFields;
    }

    private final AmazonEventBridge eventbridge;

    @Inject
    public PutEvents(AmazonEventBridge eventbridge) {
        super(PutEventsRequest.class, PutEventsResult.class);
        this.eventbridge = eventbridge;
    }

    @Override
    public String serviceName() {
        return "events";
    }

    @Override
    public String getServiceNameInError() {
        // Upper-cases serviceName(), so errors carry EVENTS rather than events.
        return serviceName().toUpperCase();
    }

    @Override
    public PutEventsResult invoke(PutEventsRequest putEventsRequest)
            throws ServiceError {
        PutEventsResult res = eventbridge.putEvents(putEventsRequest);
        // A call can succeed overall yet reject some entries. Any count above zero, even 1 of 10,
        // fails the whole task instead of returning the result.
        if (res.getFailedEntryCount() > 0) {
            throw new InvocationClientError(
                    SERVICE_PREFIX_FOR_ERROR + FAILED_ENTRY_EXCEPTION_NAME,
                    serializeResultToJson(serviceName(), putEventsRequest, res));
        }
        return res;
    }

    @Override
    public Set<String> objectFieldToString() {
        return KEYS_THAT_ACCEPT_JSON;
    }
}
