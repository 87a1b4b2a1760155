/*
 * Creates a SageMaker model as a task. invoke replaces ModelName with the result of
 * generateUniqueName, then forwards the modified request through the inherited sagemaker client
 * and returns its result.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateModelRequest;
import com.amazonaws.services.sagemaker.model.CreateModelResult;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class CreateModel extends SageMakerAPI<CreateModelRequest, CreateModelResult> {
	/**
	 * ExecutionRoleArn and ModelName must appear in the input; the set reaches the base class via
	 * getRequiredFields.
	 */
	private final Set<String> requiredFields = Stream.of("ExecutionRoleArn", "ModelName").collect(Collectors.toSet());

	@Override
	protected Set<String> getRequiredFields() {
		return requiredFields;
	}

	@Inject
	public CreateModel(AmazonSageMaker sagemaker) {
		super(CreateModelRequest.class, CreateModelResult.class, sagemaker);
	}

	@Override
	public CreateModelResult invoke(CreateModelRequest request) {
		request.setModelName(generateUniqueName(request.getModelName()));
		return sagemaker.createModel(request);
	}
}
