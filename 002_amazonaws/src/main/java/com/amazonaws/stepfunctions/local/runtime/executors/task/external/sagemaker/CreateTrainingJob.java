/*
 * Starts a SageMaker training job as a task. The request's TrainingJobName is replaced with the
 * result of generateUniqueName before the inherited sagemaker client sends it, and the client's
 * result is passed back unchanged.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateTrainingJobRequest;
import com.amazonaws.services.sagemaker.model.CreateTrainingJobResult;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class CreateTrainingJob extends SageMakerAPI<CreateTrainingJobRequest, CreateTrainingJobResult> {
	/**
	 * Eleven entries: top-level fields plus dotted child paths such as
	 * ResourceConfig.VolumeSizeInGB; the set reaches SageMakerAPI through getRequiredFields.
	 */
	private final Set<String> requiredFields = Stream.of(
			"AlgorithmSpecification",
			"AlgorithmSpecification.TrainingInputMode",
			"OutputDataConfig",
			"OutputDataConfig.S3OutputPath",
			"ResourceConfig",
			"ResourceConfig.InstanceCount",
			"ResourceConfig.InstanceType",
			"ResourceConfig.VolumeSizeInGB",
			"RoleArn",
			"StoppingCondition",
			"TrainingJobName")
			.collect(Collectors.toSet());

	@Override
	protected Set<String> getRequiredFields() {
		return requiredFields;
	}

	@Inject
	public CreateTrainingJob(AmazonSageMaker sagemaker) {
		super(CreateTrainingJobRequest.class, CreateTrainingJobResult.class, sagemaker);
	}

	@Override
	public CreateTrainingJobResult invoke(CreateTrainingJobRequest request) {
		// The rename mutates the incoming request, so the job is created under the generated name,
		// never under the name given in the input.
		request.setTrainingJobName(generateUniqueName(request.getTrainingJobName()));
		return sagemaker.createTrainingJob(request);
	}
}
