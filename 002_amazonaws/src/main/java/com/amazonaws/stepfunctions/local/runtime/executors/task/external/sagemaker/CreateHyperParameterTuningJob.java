/*
 * Starts a SageMaker hyperparameter tuning job as a task. The request's
 * HyperParameterTuningJobName is replaced with the output of generateUniqueName before the
 * inherited sagemaker client sends it, and the client's result is returned directly.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateHyperParameterTuningJobRequest;
import com.amazonaws.services.sagemaker.model.CreateHyperParameterTuningJobResult;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class CreateHyperParameterTuningJob extends SageMakerAPI<CreateHyperParameterTuningJobRequest, CreateHyperParameterTuningJobResult> {
	/**
	 * Dotted entries pair a parent field with one of its children, for example
	 * HyperParameterTuningJobConfig.Strategy; the set reaches the base class through
	 * getRequiredFields.
	 */
	private final Set<String> requiredFields = Stream.of(
		"HyperParameterTuningJobConfig",
		"HyperParameterTuningJobConfig.ResourceLimits",
		"HyperParameterTuningJobConfig.Strategy")
			.collect(Collectors.toSet());

	@Override
	protected Set<String> getRequiredFields() {
		return requiredFields;
	}

	@Inject
	public CreateHyperParameterTuningJob(AmazonSageMaker sagemaker) {
		super(CreateHyperParameterTuningJobRequest.class, CreateHyperParameterTuningJobResult.class, sagemaker);
	}

	@Override
	public CreateHyperParameterTuningJobResult invoke(CreateHyperParameterTuningJobRequest request) {
		// The rename is written back into the request before the call, so the client only ever
		// sees the generated name.
		request.setHyperParameterTuningJobName(generateUniqueName(request.getHyperParameterTuningJobName()));
		return sagemaker.createHyperParameterTuningJob(request);
	}
}
