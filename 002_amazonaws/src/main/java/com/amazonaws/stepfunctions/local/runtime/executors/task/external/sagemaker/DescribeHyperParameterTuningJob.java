/*
 * Checks on a hyperparameter tuning job started earlier in the same task and turns its state into
 * a poll outcome. poll reads the create call's result from the context, takes the job name from
 * its ARN and calls invoke, which only forwards the describe request to the SageMaker client. A
 * completed job gives success and a failed or stopped one gives failure. Both carry the describe
 * result as JSON merged with the job's tags through the inherited generateResult. Any other state
 * reports the job as still running.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateHyperParameterTuningJobResult;
import com.amazonaws.services.sagemaker.model.DescribeHyperParameterTuningJobRequest;
import com.amazonaws.services.sagemaker.model.DescribeHyperParameterTuningJobResult;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.swf.auth.arn.ARN;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeHyperParameterTuningJob extends DescribeJobAPI<DescribeHyperParameterTuningJobRequest, DescribeHyperParameterTuningJobResult> implements Poller {
    @Inject
    public DescribeHyperParameterTuningJob(final AmazonSageMaker sagemaker, final ListTags listTags, final ObjectMapper mapper) {
        super(DescribeHyperParameterTuningJobRequest.class, DescribeHyperParameterTuningJobResult.class, sagemaker, listTags, mapper);
    }

    @Override
    public DescribeHyperParameterTuningJobResult invoke(DescribeHyperParameterTuningJobRequest request) {
        return sagemaker.describeHyperParameterTuningJob(request);
    }

    @Override
    public AsyncAPIResult poll(final AsyncAPIContext context) throws ServiceError {
        // Expects the context to hold a CreateHyperParameterTuningJobResult; any other type makes
        // this cast throw ClassCastException.
        final CreateHyperParameterTuningJobResult input = (CreateHyperParameterTuningJobResult)context.getResult();

        // The describe call takes a name, not an ARN, so the resource part of the parsed ARN is
        // used as the job name.
        final ARN hyperparameterTuningJobArn = ARN.parseStringWithResourceType(input.getHyperParameterTuningJobArn());
        final String hyperparameterTuningJobName = hyperparameterTuningJobArn.getResource();

        final DescribeHyperParameterTuningJobRequest request = new DescribeHyperParameterTuningJobRequest();
        request.setHyperParameterTuningJobName(hyperparameterTuningJobName);

        final DescribeHyperParameterTuningJobResult result = invoke(request);
        final String hyperparameterTuningJobStatus = result.getHyperParameterTuningJobStatus();

        // Any status other than Completed, Failed or Stopped, null included, matches neither check
        // and is reported as running with no body.
        if (JOB_STATUS_COMPLETED.equals(hyperparameterTuningJobStatus)) {
            return AsyncAPIResult.createSuccess(generateResult(input.getHyperParameterTuningJobArn(), request, result));
        } else if (JOB_STATUS_FAILURES.contains(hyperparameterTuningJobStatus)) {
            return AsyncAPIResult.createFailure(generateResult(input.getHyperParameterTuningJobArn(), request, result));
        } else {
            return AsyncAPIResult.createRunning();
        }
    }
}
