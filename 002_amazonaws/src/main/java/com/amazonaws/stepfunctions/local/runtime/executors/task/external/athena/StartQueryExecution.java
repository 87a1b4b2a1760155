/*
 * Starts an Athena query by passing the StartQueryExecution request to the injected client and
 * returning its response, which carries the new query execution id. QueryString is the only field
 * declared required.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena;

import com.amazonaws.services.athena.AmazonAthena;
import com.amazonaws.services.athena.model.StartQueryExecutionRequest;
import com.amazonaws.services.athena.model.StartQueryExecutionResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class StartQueryExecution extends SyncServiceAPI<StartQueryExecutionRequest, StartQueryExecutionResult> {
    private final AmazonAthena athena;
    /**
     * Only QueryString is listed, so as far as this set goes every other request field is
     * optional.
     */
    private final Set<String> requiredFields = Stream.of("QueryString").collect(Collectors.toSet());

    @Override
    protected Set<String> getRequiredFields() {
        return this.requiredFields;
    }

    @Inject
    public StartQueryExecution(final AmazonAthena athena) {
        super(StartQueryExecutionRequest.class, StartQueryExecutionResult.class);

        this.athena = athena;
    }

    @Override
    public StartQueryExecutionResult invoke(final StartQueryExecutionRequest StartQueryExecutionRequest) {
        // The response returns once Athena accepts the query. Completion is tracked separately by
        // polling, as DescribeStartQueryExecution does with this result type.
        return athena.startQueryExecution(StartQueryExecutionRequest);
    }

    @Override
    public String serviceName() {
        return "athena";
    }

}
