/*
 * Starts a SageMaker processing job as a task. The ProcessingJobName in the request is overwritten
 * with the value from generateUniqueName, and the modified request then goes out through the
 * inherited sagemaker client, whose result is returned directly.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateProcessingJobRequest;
import com.amazonaws.services.sagemaker.model.CreateProcessingJobResult;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class CreateProcessingJob extends SageMakerAPI<CreateProcessingJobRequest, CreateProcessingJobResult> {
	/**
	 * Nested requirements use dotted paths that go down to three levels, for example
	 * ProcessingResources.ClusterConfig.InstanceCount, alongside their parent entries.
	 */
	private final Set<String> requiredFields = Stream.of(
			"AppSpecification",
			"AppSpecification.ImageUri",
			"ProcessingJobName",
			"ProcessingResources",
			"ProcessingResources.ClusterConfig",
			"ProcessingResources.ClusterConfig.InstanceCount",
			"ProcessingResources.ClusterConfig.InstanceType",
			"ProcessingResources.ClusterConfig.VolumeSizeInGB",
			"RoleArn")
			.collect(Collectors.toSet());

	@Override
	protected Set<String> getRequiredFields() {
		return requiredFields;
	}

	@Inject
	public CreateProcessingJob(AmazonSageMaker sagemaker) {
		super(CreateProcessingJobRequest.class, CreateProcessingJobResult.class, sagemaker);
	}

	@Override
	public CreateProcessingJobResult invoke(CreateProcessingJobRequest request) {
		// The generated name replaces the input name on the request object itself before the
		// client call.
		request.setProcessingJobName(generateUniqueName(request.getProcessingJobName()));
		return sagemaker.createProcessingJob(request);
	}
}
