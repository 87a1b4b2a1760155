/*
 * Serves DescribeExecution by checking the execution ARN, loading the ExecutionModel from
 * ExecutionRepo and mapping its fields onto a DescribeExecutionResult. The status is turned into a
 * string once. That string fills the status field and also decides whether output details are
 * attached. Input details are always marked as included. Output details appear only for a
 * SUCCEEDED execution; otherwise the field is null.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.CloudWatchEventsExecutionDataDetails;
import com.amazonaws.services.stepfunctions.model.DescribeExecutionRequest;
import com.amazonaws.services.stepfunctions.model.DescribeExecutionResult;
import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.Validation;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DescribeExecution extends Handler<DescribeExecutionRequest, DescribeExecutionResult> {
    private final ExecutionRepo executionRepo;

    @Inject
    public DescribeExecution(ExecutionRepo executionRepo) {
        super(DescribeExecutionRequest.class, DescribeExecutionResult.class);
        this.executionRepo = executionRepo;
    }

    @Override
    public DescribeExecutionResult handle(DescribeExecutionRequest describeExecutionRequest) {
        String executionArn = describeExecutionRequest.getExecutionArn();
        Validation.validateStandardExecutionArn(executionArn);

        ExecutionModel model = executionRepo.getExecution(executionArn);
        if (model == null) {
            throw HttpError.executionDoesNotExist(executionArn);
        }
        // getStatus() must be non-null here or toString throws. createOutputDetails compares this
        // string with ExecutionStatus.SUCCEEDED.name(), so the two spellings must agree.
        String statusString = model.getStatus().toString();

        // The output itself is copied whatever the status is; only the details object depends on
        // it.
        return new DescribeExecutionResult()
                .withExecutionArn(executionArn)
                .withInput(model.getInput())
                .withInputDetails(createInputDetails())
                .withName(model.getName())
                .withOutput(model.getOutput())
                .withOutputDetails(createOutputDetails(statusString))
                .withStartDate(model.getStartDate())
                .withStateMachineArn(model.getStateMachineArn())
                .withStatus(statusString)
                .withStopDate(model.getStopDate());
    }

    @Override
    public String operationName() {
        return DescribeExecution.class.getSimpleName();
    }

    private CloudWatchEventsExecutionDataDetails createInputDetails() {
        return new CloudWatchEventsExecutionDataDetails().withIncluded(true);
    }

    /**
     * Example: a status string of "SUCCEEDED" yields details with included set to true. "RUNNING"
     * or "FAILED" yields null, which is then passed to withOutputDetails.
     */
    private CloudWatchEventsExecutionDataDetails createOutputDetails(String statusString) {
        if (statusString.equals(ExecutionStatus.SUCCEEDED.name())) {
            return new CloudWatchEventsExecutionDataDetails().withIncluded(true);
        }
        return null;
    }
}
