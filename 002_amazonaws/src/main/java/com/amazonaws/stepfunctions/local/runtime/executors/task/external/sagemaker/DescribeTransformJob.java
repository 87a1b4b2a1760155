/*
 * Turns the state of a transform job, started by an earlier create call, into a poll outcome. poll
 * takes the CreateTransformJobResult from the context, reads the job name from its ARN's resource
 * part and calls invoke, which only passes the describe request to the SageMaker client. Completed
 * maps to success and Failed or Stopped to failure. Both carry the describe result serialized to
 * JSON and merged with the job's tags. Other statuses map to running.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateTransformJobResult;
import com.amazonaws.services.sagemaker.model.DescribeTransformJobRequest;
import com.amazonaws.services.sagemaker.model.DescribeTransformJobResult;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.swf.auth.arn.ARN;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeTransformJob extends DescribeJobAPI<DescribeTransformJobRequest,DescribeTransformJobResult> implements Poller {

    @Inject
    public DescribeTransformJob(final AmazonSageMaker sagemaker, final ListTags listTags, final ObjectMapper mapper) {
        super(DescribeTransformJobRequest.class, DescribeTransformJobResult.class, sagemaker, listTags, mapper);
    }

    @Override
    public DescribeTransformJobResult invoke(DescribeTransformJobRequest request) {
        return sagemaker.describeTransformJob(request);
    }

    @Override
    public AsyncAPIResult poll(final AsyncAPIContext context) throws ServiceError {
        // Any other result type in the context makes this cast throw ClassCastException.
        final CreateTransformJobResult input = (CreateTransformJobResult)context.getResult();

        final ARN TransformJobArn = ARN.parseStringWithResourceType(input.getTransformJobArn());
        final String TransformJobName = TransformJobArn.getResource();

        final DescribeTransformJobRequest request = new DescribeTransformJobRequest();
        request.setTransformJobName(TransformJobName);

        final DescribeTransformJobResult result = invoke(request);
        final String TransformJobStatus = result.getTransformJobStatus();

        // A null or unknown status matches neither check, so the job is reported as running, as it
        // is for any in-progress state.
        if (JOB_STATUS_COMPLETED.equals(TransformJobStatus)) {
            return AsyncAPIResult.createSuccess(generateResult(input.getTransformJobArn(), request, result));
        } else if (JOB_STATUS_FAILURES.contains(TransformJobStatus)) {
            return AsyncAPIResult.createFailure(generateResult(input.getTransformJobArn(), request, result));
        } else {
            return AsyncAPIResult.createRunning();
        }
    }
}
