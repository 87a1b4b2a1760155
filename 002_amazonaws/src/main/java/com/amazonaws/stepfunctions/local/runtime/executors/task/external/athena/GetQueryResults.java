/*
 * Fetches the results of an Athena query by passing the GetQueryResults request to the injected
 * client and returning the response as is. QueryExecutionId is the only field it declares
 * required, the same id that a started query returns.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena;

import com.amazonaws.services.athena.AmazonAthena;
import com.amazonaws.services.athena.model.GetQueryResultsRequest;
import com.amazonaws.services.athena.model.GetQueryResultsResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class GetQueryResults extends SyncServiceAPI<GetQueryResultsRequest, GetQueryResultsResult> {
    private final AmazonAthena athena;
    /**
     * A per-instance set holding only QueryExecutionId, returned as the same object on every
     * getRequiredFields call.
     */
    private final Set<String> requiredFields = Stream.of("QueryExecutionId").collect(Collectors.toSet());

    @Override
    protected Set<String> getRequiredFields() {
        return this.requiredFields;
    }

    /**
     * The annotation still applies to the constructor below despite the blank lines, so the Athena
     * client is injected through this constructor.
     */
    @Inject


    public GetQueryResults(final AmazonAthena athena) {
        super(GetQueryResultsRequest.class, GetQueryResultsResult.class);

        this.athena = athena;
    }

    @Override
    public GetQueryResultsResult invoke(final GetQueryResultsRequest GetQueryResultsRequest) {
        return this.athena.getQueryResults(GetQueryResultsRequest);
    }

    @Override
    public String serviceName() {
        return "athena";
    }
}
