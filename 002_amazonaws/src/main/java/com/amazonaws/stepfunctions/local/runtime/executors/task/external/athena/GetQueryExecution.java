/*
 * Passes a GetQueryExecution request straight to the injected Athena client and returns its
 * response unchanged. QueryExecutionId is declared as the one required input field. The request
 * and result classes are handed to the base class constructor.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena;

import com.amazonaws.services.athena.AmazonAthena;
import com.amazonaws.services.athena.model.GetQueryExecutionRequest;
import com.amazonaws.services.athena.model.GetQueryExecutionResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class GetQueryExecution extends SyncServiceAPI<GetQueryExecutionRequest, GetQueryExecutionResult> {
    private final AmazonAthena athena;
    /**
     * A single-entry set built once per instance; getRequiredFields returns this same object every
     * time.
     */
    private final Set<String> requiredFields = Stream.of("QueryExecutionId").collect(Collectors.toSet());

    @Override
    protected Set<String> getRequiredFields() {
        return this.requiredFields;
    }

    @Inject
    public GetQueryExecution(final AmazonAthena athena) {
        super(GetQueryExecutionRequest.class, GetQueryExecutionResult.class);

        this.athena = athena;
    }

    @Override
    public GetQueryExecutionResult invoke(final GetQueryExecutionRequest GetQueryExecutionRequest) {
        // Any exception the client throws propagates to the caller unchanged.
        return athena.getQueryExecution(GetQueryExecutionRequest);
    }

    @Override
    public String serviceName() {
        return "athena";
    }

}
