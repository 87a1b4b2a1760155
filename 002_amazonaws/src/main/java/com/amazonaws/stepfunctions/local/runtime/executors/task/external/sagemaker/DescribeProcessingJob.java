/*
 * Polls a processing job begun by an earlier create call and maps its status to a poll outcome.
 * poll takes the create result from the context, uses the resource part of its ARN as the job name
 * and calls invoke, which only forwards the request to the SageMaker client. Completed gives
 * success and Failed or Stopped gives failure, each with the describe result as JSON plus the
 * job's tags. Any other status gives running.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateProcessingJobResult;
import com.amazonaws.services.sagemaker.model.DescribeProcessingJobRequest;
import com.amazonaws.services.sagemaker.model.DescribeProcessingJobResult;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.swf.auth.arn.ARN;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeProcessingJob extends DescribeJobAPI<DescribeProcessingJobRequest, DescribeProcessingJobResult> implements Poller {
    @Inject
    public DescribeProcessingJob(final AmazonSageMaker sagemaker, final ListTags listTags, final ObjectMapper mapper) {
            super(DescribeProcessingJobRequest.class, DescribeProcessingJobResult.class, sagemaker, listTags, mapper);
    }

    @Override
    public DescribeProcessingJobResult invoke(final DescribeProcessingJobRequest request) {
        return sagemaker.describeProcessingJob(request);
    }

    @Override
    public AsyncAPIResult poll(final AsyncAPIContext context) throws ServiceError {
        // The context result must be a CreateProcessingJobResult, or this cast throws
        // ClassCastException.
        final CreateProcessingJobResult input = (CreateProcessingJobResult)context.getResult();

        final ARN processingJobArn = ARN.parseStringWithResourceType(input.getProcessingJobArn());
        final String processingJobName = processingJobArn.getResource();

        final DescribeProcessingJobRequest request = new DescribeProcessingJobRequest();
        request.setProcessingJobName(processingJobName);

        final DescribeProcessingJobResult result = invoke(request);
        final String processingJobStatus = result.getProcessingJobStatus();

        if (JOB_STATUS_COMPLETED.equals(processingJobStatus)) {
            // Only finished jobs reach generateResult, so tags are looked up through ListTags only
            // once a job has ended, not on running polls.
            return AsyncAPIResult.createSuccess(generateResult(input.getProcessingJobArn(), request, result));
        } else if (JOB_STATUS_FAILURES.contains(processingJobStatus)) {
            return AsyncAPIResult.createFailure(generateResult(input.getProcessingJobArn(), request, result));
        } else {
            return AsyncAPIResult.createRunning();
        }
    }
}
