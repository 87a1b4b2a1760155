/*
 * Submits a SageMaker transform job for a task. The inherited base gets the request class, the
 * result class and a client. This class supplies the fields a request must carry, and invoke
 * rewrites the job name before the request goes to the client.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateTransformJobRequest;
import com.amazonaws.services.sagemaker.model.CreateTransformJobResult;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class CreateTransformJob extends SageMakerAPI<CreateTransformJobRequest, CreateTransformJobResult> {
    /**
     * Fields reported as required through getRequiredFields. An entry with a dot pairs a parent
     * field with one of its child fields. The set is built once per instance.
     */
    private final Set<String> requiredFields = Stream.of(
            "ModelName",
            "TransformInput",
            "TransformInput.DataSource",
            "TransformJobName",
            "TransformOutput",
            "TransformOutput.S3OutputPath",
            "TransformResources",
            "TransformResources.InstanceCount",
            "TransformResources.InstanceType")
            .collect(Collectors.toSet());

    @Override
    protected Set<String> getRequiredFields() {
        return this.requiredFields;
    }

    @Inject
    public CreateTransformJob(final AmazonSageMaker sagemaker) {
        super(CreateTransformJobRequest.class, CreateTransformJobResult.class, sagemaker);
    }

    @Override
    public CreateTransformJobResult invoke(final CreateTransformJobRequest request) {
        // Changes the caller's request in place: the job name becomes whatever generateUniqueName
        // returns for it, so the client never sees the name as given.
        request.setTransformJobName(this.generateUniqueName(request.getTransformJobName()));
        return sagemaker.createTransformJob(request);
    }
}
