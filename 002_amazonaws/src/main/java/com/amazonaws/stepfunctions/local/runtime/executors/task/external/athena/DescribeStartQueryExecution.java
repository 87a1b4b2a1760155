/*
 * Tracks an Athena query that was started earlier. Each poll takes the query execution id from the
 * start call's stored result, asks Athena for that execution through invoke, and maps the
 * execution's state to success, failure or still running. Finished states are returned as a JSON
 * copy of the whole GetQueryExecution response, written by the injected mapper with upper-camel
 * property names. Apart from that mapper nothing is kept between calls, so poll can be repeated
 * until a final state appears.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena;

import com.amazonaws.services.athena.AmazonAthena;
import com.amazonaws.services.athena.model.GetQueryExecutionRequest;
import com.amazonaws.services.athena.model.GetQueryExecutionResult;
import com.amazonaws.services.athena.model.StartQueryExecutionResult;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import javax.inject.Inject;

public class DescribeStartQueryExecution
        extends SyncServiceAPI<GetQueryExecutionRequest, GetQueryExecutionResult>
        implements Poller {
    /**
     * These state strings are compared with exact, case-sensitive equals. Any other state, such as
     * QUEUED or RUNNING, makes poll report running.
     */
    private static final String JOB_STATUS_SUCCEEDED = "SUCCEEDED";
    private static final String JOB_STATUS_FAILED = "FAILED";
    private static final String JOB_STATUS_CANCELLED = "CANCELLED";

    private final AmazonAthena athena;
    private final ObjectMapper mapper;

    @Inject
    public DescribeStartQueryExecution(final AmazonAthena athena, final ObjectMapper mapper) {
        super(GetQueryExecutionRequest.class, GetQueryExecutionResult.class);

        this.athena = athena;
        this.mapper = mapper;
    }

    @Override
    public String serviceName() {
        return "athena";
    }

    /**
     * Returns the fixed name StepFunctions, which differs from the athena value that serviceName
     * returns.
     */
    @Override
    public String getServiceNameInError() {
        return "StepFunctions";
    }

    @Override
    public GetQueryExecutionResult invoke(final GetQueryExecutionRequest getQueryExecutionRequestRequest) {
        return athena.getQueryExecution(getQueryExecutionRequestRequest);
    }

    @Override
    public AsyncAPIResult poll(AsyncAPIContext context) throws ServiceError {
        // Precondition: the context must hold the result of a start query call, or this cast
        // throws ClassCastException.
        StartQueryExecutionResult result = (StartQueryExecutionResult) context.getResult();
        String executionId = result.getQueryExecutionId();

        GetQueryExecutionResult executionResult = invoke(new GetQueryExecutionRequest().withQueryExecutionId(executionId));
        String status = executionResult.getQueryExecution().getStatus().getState();
        if (status.equals(JOB_STATUS_SUCCEEDED)) {
            // SUCCEEDED ends in success, while FAILED and CANCELLED end in failure. Both carry the
            // full serialized response, so the caller can see the final state.
            return AsyncAPIResult.createSuccess(serializeJobDetail(executionResult));
        } else if (status.equals(JOB_STATUS_FAILED) || status.equals(JOB_STATUS_CANCELLED)) {
            return AsyncAPIResult.createFailure(serializeJobDetail(executionResult));
        }
        return AsyncAPIResult.createRunning();
    }

    private String serializeJobDetail(final GetQueryExecutionResult executionResult) throws ServiceError {
        try {
            // The strategy is set on the injected mapper instance itself, so it stays in force for
            // every later use of that instance. For example, the property queryExecution is
            // written as QueryExecution.
            mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
            return mapper.writeValueAsString(executionResult);
        } catch (Exception e) {
            // Any exception becomes a ServiceError that names only the class, e.g. "Unable to
            // serialize GetQueryExecutionResult into json string." The original cause is not
            // attached.
            throw new ServiceError(String.format(
                    "Unable to serialize %s into json string.", executionResult.getClass().getSimpleName()));
        }
    }

}
