/*
 * Reports the progress of a training job started by a prior create call. poll casts the context's
 * result to CreateTrainingJobResult, takes the job name from the resource part of its ARN and
 * calls invoke. invoke forwards the describe request unchanged to the SageMaker client. A
 * Completed status yields success and Failed or Stopped yields failure, both with the tagged JSON
 * body built by generateResult. Every other status yields running with no body.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateTrainingJobResult;
import com.amazonaws.services.sagemaker.model.DescribeTrainingJobRequest;
import com.amazonaws.services.sagemaker.model.DescribeTrainingJobResult;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.swf.auth.arn.ARN;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeTrainingJob extends DescribeJobAPI<DescribeTrainingJobRequest, DescribeTrainingJobResult> implements Poller {

    @Inject
    public DescribeTrainingJob(final AmazonSageMaker sagemaker, final ListTags listTags, final ObjectMapper mapper) {
        super(DescribeTrainingJobRequest.class, DescribeTrainingJobResult.class, sagemaker, listTags, mapper);
    }

    @Override
    public DescribeTrainingJobResult invoke(DescribeTrainingJobRequest request) {
        return sagemaker.describeTrainingJob(request);
    }

    @Override
    public AsyncAPIResult poll(final AsyncAPIContext context) throws ServiceError {
        final CreateTrainingJobResult input = (CreateTrainingJobResult)context.getResult();

        final ARN trainingJobArn = ARN.parseStringWithResourceType(input.getTrainingJobArn());
        // The describe request is keyed by name, so the ARN from the create result is reduced to
        // its resource part.
        final String trainingJobName = trainingJobArn.getResource();

        final DescribeTrainingJobRequest request = new DescribeTrainingJobRequest();
        request.setTrainingJobName(trainingJobName);

        final DescribeTrainingJobResult result = invoke(request);
        final String trainingJobStatus = result.getTrainingJobStatus();

        // Success and failure differ only in the wrapper; both carry the describe result merged
        // with the tags listed for the training job ARN.
        if (JOB_STATUS_COMPLETED.equals(trainingJobStatus)) {
            return AsyncAPIResult.createSuccess(generateResult(input.getTrainingJobArn(), request, result));
        } else if (JOB_STATUS_FAILURES.contains(trainingJobStatus)) {
            return AsyncAPIResult.createFailure(generateResult(input.getTrainingJobArn(), request, result));
        } else {
            return AsyncAPIResult.createRunning();
        }
    }
}
