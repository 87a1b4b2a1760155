/*
 * Submits an AWS Batch job: invoke passes the request straight to the Batch client's submitJob,
 * and the SubmitJobResult it returns is the type DescribeJob.poll expects as its context result.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch;

import com.amazonaws.services.batch.AWSBatch;
import com.amazonaws.services.batch.model.SubmitJobRequest;
import com.amazonaws.services.batch.model.SubmitJobResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class SubmitJob extends SyncServiceAPI<SubmitJobRequest, SubmitJobResult> {

    protected final AWSBatch batch;
    /**
     * Field names the request must carry, in upper camel case form, returned by the
     * getRequiredFields override.
     */
    private final Set<String> requiredFields = Stream.of("JobName", "JobQueue", "JobDefinition").collect(Collectors.toSet());

    @Override
    protected Set<String> getRequiredFields() {
        return requiredFields;
    }

    @Inject
    public SubmitJob(AWSBatch batch) {
        super(SubmitJobRequest.class, SubmitJobResult.class);
        this.batch = batch;
    }

    @Override
    public String serviceName() {
        return "batch";
    }

    @Override
    public SubmitJobResult invoke(SubmitJobRequest request) {
        return batch.submitJob(request);
    }
}
