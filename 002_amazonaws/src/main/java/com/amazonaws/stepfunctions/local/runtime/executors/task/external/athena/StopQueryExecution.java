/*
 * Stops a running Athena query by passing the request to the injected client. It also overrides
 * the base class's JSON conversion of the result. That conversion builds a mapper on each call
 * that uses upper-camel property names, leaves out null properties, and filters out
 * SdkResponseMetadata through a mixin and a named property filter. QueryExecutionId is the only
 * declared required field.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena;

import com.amazonaws.services.athena.AmazonAthena;
import com.amazonaws.services.athena.model.StopQueryExecutionRequest;
import com.amazonaws.services.athena.model.StopQueryExecutionResult;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ResultFilter;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvalidOutputServiceError;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

import java.io.IOException;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class StopQueryExecution
        extends SyncServiceAPI<StopQueryExecutionRequest, StopQueryExecutionResult> {

    private final AmazonAthena athena;
    /**
     * Written in upper-camel form because the filter sees property names after the naming strategy
     * has renamed them. For example, sdkResponseMetadata becomes SdkResponseMetadata.
     */
    private static final String[] IGNORED_FIELDS_FROM_RESPONSE = {"SdkResponseMetadata"};
    private final Set<String> requiredFields = Stream.of("QueryExecutionId").collect(Collectors.toSet());

    @Override
    protected Set<String> getRequiredFields() {
        return this.requiredFields;
    }

    @Inject
    public StopQueryExecution(final AmazonAthena athena) {
        super(StopQueryExecutionRequest.class, StopQueryExecutionResult.class);

        this.athena = athena;
    }

    @Override
    public StopQueryExecutionResult invoke(final StopQueryExecutionRequest StopQueryExecutionRequest) {
        return athena.stopQueryExecution(StopQueryExecutionRequest);
    }

    @Override
    public String serviceName() {
        return "athena";
    }

    @Override
    public String serializeResultToJson(final String serviceName, final StopQueryExecutionRequest request, final StopQueryExecutionResult result)
            throws ServiceError {
        try {
            // A fresh mapper on each call keeps these settings off any other mapper. The mixin
            // attaches ResultFilter's annotations to resultType.
            ObjectMapper mapper = new ObjectMapper()
                    .addMixIn(resultType, ResultFilter.class);
            mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
            // NON_NULL drops null-valued properties, so a result whose properties are all null or
            // filtered serializes as {}.
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            SimpleBeanPropertyFilter resultFilter =
                    SimpleBeanPropertyFilter.serializeAllExcept(IGNORED_FIELDS_FROM_RESPONSE);
            // Jackson looks up filters by id at write time. If a class carries a filter annotation
            // whose id is absent from this provider, writeValueAsString throws, and that error
            // lands in the catch below.
            FilterProvider filters = new SimpleFilterProvider().addFilter("ResultFilter", resultFilter);
            mapper.setFilterProvider(filters);
            return mapper.writeValueAsString(result);
        } catch (IOException e) {
            // Jackson write failures are IOExceptions and become InvalidOutputServiceError with
            // the type name and the message, e.g. "Errors on serializing StopQueryExecutionResult:
            // ...".
            throw new InvalidOutputServiceError(String.format("Errors on serializing %s: %s", resultType.getSimpleName(), e.getMessage()));
        }
    }
}
