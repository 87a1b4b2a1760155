/*
 * Shared base for SageMaker describe calls that report a job's final state. It holds the status
 * values that end a job and turns a describe result into JSON with the job's tags added.
 * generateResult looks up the tags by job ARN through ListTags and serializes the request and
 * result through the inherited serializeResultToJson. mergeResultWithTags then parses that JSON,
 * adds a Tags object and writes it back as a string.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.ListTagsRequest;
import com.amazonaws.services.sagemaker.model.ListTagsResult;
import com.amazonaws.services.sagemaker.model.Tag;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationError;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class DescribeJobAPI<Request, Response> extends SageMakerAPI<Request,Response> {

    /**
     * The only status treated as success; the comparison is exact and case-sensitive.
     */
    protected final static String JOB_STATUS_COMPLETED = "Completed";
    /**
     * Statuses treated as a finished but unsuccessful job; contains on a null status returns
     * false.
     */
    protected final static Set<String> JOB_STATUS_FAILURES = new HashSet<>(Arrays.asList("Failed", "Stopped"));

    protected final ListTags listTags;
    protected final ObjectMapper mapper;

    public DescribeJobAPI(Class<Request> requestClass, Class<Response> responseClass, AmazonSageMaker sagemaker, ListTags listTags, ObjectMapper mapper) {
        super(requestClass, responseClass, sagemaker);
        this.listTags = listTags;
        this.mapper = mapper;
    }

    /**
     * The result string must parse to a JSON object, because the cast to ObjectNode throws
     * ClassCastException for an array or scalar. An existing Tags field is replaced. For tags
     * {team: ml}, the output gains "Tags":{"team":"ml"}.
     */
    protected String mergeResultWithTags(final String result, final Map<String, String> tags) throws ServiceError {
        JsonNode jsonTags = mapper.valueToTree(tags);
        JsonNode jsonResult = null;
        try {
            jsonResult = mapper.readTree(result);
        } catch (IOException e) {
            throw new ServiceError("Can't deserialize java object into json node: " + result);
        }

        // readTree can return null instead of throwing, so both paths end in the same
        // ServiceError.
        if (jsonResult == null) {
            throw new ServiceError("Can't deserialize java object into json node: " + result);
        }
        ((ObjectNode) jsonResult).put("Tags", jsonTags);

        try {
            mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
            return mapper.writeValueAsString(jsonResult);
        } catch (JsonProcessingException e) {
            throw new ServiceError(e.getMessage());
        }
    }

    /**
     * Tag keys must be distinct, because Collectors.toMap throws IllegalStateException on a
     * repeated key. A job with no tags gives an empty mutable map.
     */
    protected Map<String, String> getTags(final String resourceArn) throws InvocationError {
        final ListTagsRequest request = new ListTagsRequest();
        request.setResourceArn(resourceArn);
        final ListTagsResult result = listTags.invoke(request);

        if (!result.getTags().isEmpty()) {
            return result.getTags().stream().collect(Collectors.toMap(Tag::getKey, Tag::getValue));
        } else {
            return new HashMap<>();
        }
    }

    protected String generateResult(String jobArn, Request request, Response result) throws ServiceError {
        final Map<String, String> tags = getTags(jobArn);
        final String jsonResult = serializeResultToJson(serviceName(), request, result);

        return mergeResultWithTags(jsonResult, tags);
    }

}
