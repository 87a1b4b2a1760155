/*
 * Creates a SageMaker endpoint as a task. invoke swaps the requested EndpointName for the value
 * returned by the base class's generateUniqueName, then sends the changed request through the
 * inherited sagemaker client and returns the client's result unchanged.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateEndpointRequest;
import com.amazonaws.services.sagemaker.model.CreateEndpointResult;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class CreateEndpoint extends SageMakerAPI<CreateEndpointRequest, CreateEndpointResult> {
	/**
	 * Both names must be in the task input; the set reaches SageMakerAPI through
	 * getRequiredFields.
	 */
	private final Set<String> requiredFields = Stream.of("EndpointName", "EndpointConfigName").collect(Collectors.toSet());

	@Override
	protected Set<String> getRequiredFields() {
		return requiredFields;
	}

	@Inject
	public CreateEndpoint(AmazonSageMaker sagemaker) {
		super(CreateEndpointRequest.class, CreateEndpointResult.class, sagemaker);
	}

	@Override
	public CreateEndpointResult invoke(CreateEndpointRequest request) {
		request.setEndpointName(generateUniqueName(request.getEndpointName()));
		return sagemaker.createEndpoint(request);
	}
}
