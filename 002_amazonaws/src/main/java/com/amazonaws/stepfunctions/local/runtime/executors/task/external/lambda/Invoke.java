/*
 * Runs a Lambda function as a synchronous task and turns its response into the task's JSON output.
 * invoke passes the requested function name through ArnUtils.parseFunctionName and calls the
 * injected AWSLambda client. serializeResultToJson then throws InvocationClientError for a
 * function error or an oversize payload, and otherwise emits the result with its Payload embedded
 * as parsed JSON.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.lambda;

import com.amazonaws.services.lambda.AWSLambda;
import com.amazonaws.services.lambda.model.InvokeRequest;
import com.amazonaws.services.lambda.model.InvokeResult;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ResultFilter;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvalidOutputServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationClientError;
import com.amazonaws.stepfunctions.local.util.Arn.ArnUtils;
import com.amazonaws.stepfunctions.local.util.ResponseUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class Invoke extends SyncServiceAPI<InvokeRequest, InvokeResult> {
	/**
	 * Key read from the function's error payload; its text becomes the code of the thrown
	 * InvocationClientError.
	 */
	static final String ERROR_TYPE_FIELD_NAME = "errorType";
	/**
	 * Code used when a function error is reported but the payload has no errorType key.
	 */
	static final String LAMBDA_UNKNOWN_ERROR_CODE = "Lambda.Unknown";
	private final AWSLambda lambda;
	/**
	 * FunctionName is the only required field; the set is built once per instance and returned as
	 * is.
	 */
	private final Set<String> requiredFields = Stream.of("FunctionName").collect(Collectors.toSet());

	@Override
	protected Set<String> getRequiredFields() {
		return requiredFields;
	}

	@Inject
	public Invoke(AWSLambda lambda) {
		super(InvokeRequest.class, InvokeResult.class);
		this.lambda = lambda;
	}

	@Override
	public String serviceName() {
		return "lambda";
	}

	@Override
	public String getServiceNameInError() {
		return "Lambda";
	}

	@Override
	public InvokeResult invoke(InvokeRequest request) {
		// The request is changed in place, so a caller that reuses it sees the parsed name rather
		// than the one it passed in.
		String parsedFunctionName = ArnUtils.parseFunctionName(request.getFunctionName());
		request.setFunctionName(parsedFunctionName);
		return lambda.invoke(request);
	}

	@Override
	public Set<String> objectFieldToString() {
		return new HashSet<>(Arrays.asList("Payload"));
	}

	@Override
	public String serializeResultToJson(String serviceName, InvokeRequest request, InvokeResult result) throws ServiceError {
		try {
			// A new mapper is built on every call; UPPER_CAMEL_CASE turns getters such as
			// getFunctionError into keys like FunctionError, and the filter registered as
			// ResultFilter drops IGNORED_FIELDS_FROM_RESPONSE.
			ObjectMapper mapper = new ObjectMapper().addMixIn(resultType, ResultFilter.class);
			mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
			SimpleBeanPropertyFilter resultFilter = SimpleBeanPropertyFilter.serializeAllExcept(IGNORED_FIELDS_FROM_RESPONSE);
			FilterProvider filters = new SimpleFilterProvider().addFilter("ResultFilter", resultFilter);
			mapper.setFilterProvider(filters);
			ObjectNode resultNode = (ObjectNode) mapper.valueToTree(result);
			String payload = ResponseUtils.getLambdaPayload(result);
			// This check runs before the size check, so a failed function is reported by its error
			// type even when its payload is oversize.
			if (result.getFunctionError() != null) {
				ObjectMapper payloadMapper = new ObjectMapper();
				JsonNode root = payloadMapper.readTree(payload);
				if (root.has(ERROR_TYPE_FIELD_NAME)) {
					throw new InvocationClientError(root.get(ERROR_TYPE_FIELD_NAME).asText(), payload);
				}
				String failureDetail = "The cause could not be determined because Lambda did not return an error type.";
				throw new InvocationClientError(LAMBDA_UNKNOWN_ERROR_CODE, failureDetail);

			}

			if (ResponseUtils.invalidPayload(payload)) {
				throw new InvocationClientError("States.DataLimitExceeded",
								String.format("The state/task '%s' returned a result with a size exceeding the maximum number of bytes service limit.",
												serviceName));

			}

			// Overwrites the Payload entry the mapper produced with the parsed payload tree, so
			// the function's JSON result appears as a nested value.
			resultNode.set("Payload", mapper.readTree(payload));
			return mapper.writeValueAsString(resultNode);
		} catch (IOException e) {
			// Any parse or write failure, including an error payload that is not JSON, surfaces as
			// InvalidOutputServiceError naming the result type.
			throw new InvalidOutputServiceError(String.format("Errors on serializing %s: %s", resultType.getSimpleName(), e.getMessage()));
		}
	}
}
