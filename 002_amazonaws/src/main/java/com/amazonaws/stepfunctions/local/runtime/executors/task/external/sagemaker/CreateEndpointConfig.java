/*
 * Creates a SageMaker endpoint configuration as a task. The inherited sagemaker client receives
 * the request after its EndpointConfigName has been replaced with the output of
 * generateUniqueName, and the client's result is returned as is.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateEndpointConfigRequest;
import com.amazonaws.services.sagemaker.model.CreateEndpointConfigResult;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class CreateEndpointConfig extends SageMakerAPI<CreateEndpointConfigRequest, CreateEndpointConfigResult> {
	private final Set<String> requiredFields = Stream.of("EndpointConfigName", "ProductionVariants").collect(Collectors.toSet());

	@Override
	protected Set<String> getRequiredFields() {
		return requiredFields;
	}

	@Inject
	public CreateEndpointConfig(AmazonSageMaker sagemaker) {
		super(CreateEndpointConfigRequest.class, CreateEndpointConfigResult.class, sagemaker);
	}

	@Override
	public CreateEndpointConfigResult invoke(CreateEndpointConfigRequest request) {
		// The request object itself is modified, so the name sent to SageMaker and any later read
		// of the request both carry the generated name rather than the input one.
		request.setEndpointConfigName(generateUniqueName(request.getEndpointConfigName()));
		return sagemaker.createEndpointConfig(request);
	}
}
