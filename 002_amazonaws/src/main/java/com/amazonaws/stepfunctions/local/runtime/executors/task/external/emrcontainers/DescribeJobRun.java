/*
 * Tracks an EMR on EKS job run started earlier and maps its state to an asynchronous task result.
 * poll reads the run id and virtual cluster id from the StartJobRunResult held in the context,
 * then describes the run through invoke. A missing job run or a FAILED or CANCELLED state gives
 * failure, COMPLETED gives success, and any other state keeps the task running. Success and
 * failure both carry the JobRun written as upper-camel-case JSON by the injected mapper.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers;

import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.amazonaws.services.emrcontainers.model.DescribeJobRunRequest;
import com.amazonaws.services.emrcontainers.model.DescribeJobRunResult;
import com.amazonaws.services.emrcontainers.model.JobRun;
import com.amazonaws.services.emrcontainers.model.JobRunState;
import com.amazonaws.services.emrcontainers.model.StartJobRunResult;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class DescribeJobRun extends SyncServiceAPI<DescribeJobRunRequest, DescribeJobRunResult> implements Poller {
    private final AmazonEMRContainers emrContainers;
    private final ObjectMapper mapper;
    /**
     * Filled once in the static block below. States in neither set, such as PENDING or RUNNING,
     * are treated as still in progress.
     */
    private static final Set<JobRunState> JOB_RUN_SUCCESS_STATES = new HashSet<>();
    private static final Set<JobRunState> JOB_RUN_FAILURE_STATES = new HashSet<>();
    static {
        JOB_RUN_SUCCESS_STATES.add(JobRunState.COMPLETED);
        JOB_RUN_FAILURE_STATES.add(JobRunState.FAILED);
        JOB_RUN_FAILURE_STATES.add(JobRunState.CANCELLED);
    }

    @Inject
    public DescribeJobRun(com.amazonaws.services.emrcontainers.AmazonEMRContainers emrContainers, ObjectMapper mapper) {
        super(DescribeJobRunRequest.class, DescribeJobRunResult.class);
        this.emrContainers = emrContainers;
        this.mapper = mapper;
    }

    @Override
    public AsyncAPIResult poll(AsyncAPIContext context) throws ServiceError {
        // Expects the context to hold the start call's result. Any other type throws
        // ClassCastException.
        StartJobRunResult input = (StartJobRunResult) context.getResult();
        String runId = input.getId();
        String clusterId = input.getVirtualClusterId();
        DescribeJobRunResult describeJobRunResult =
           this.invoke(new DescribeJobRunRequest().withId(runId).withVirtualClusterId(clusterId));
        JobRun jobRun = describeJobRunResult.getJobRun();
        // The null check comes first so getState is never read from a missing job run. For a null
        // job run the mapper writes the JSON text null as the failure detail.
        if (jobRun == null || JOB_RUN_FAILURE_STATES.contains(JobRunState.fromValue(jobRun.getState()))) {
            return AsyncAPIResult.createFailure(serializeJobDetail(jobRun));
        } else if (JOB_RUN_SUCCESS_STATES.contains(JobRunState.fromValue(jobRun.getState()))) {
            return AsyncAPIResult.createSuccess(serializeJobDetail(jobRun));
        }
        // Reached for any state outside both sets, so the poller will be asked again later.
        return AsyncAPIResult.createRunning();
    }

    @Override
    public DescribeJobRunResult invoke(DescribeJobRunRequest describeJobRunRequest) throws ServiceError {
        return this.emrContainers.describeJobRun(describeJobRunRequest);
    }

    @Override
    public String serviceName() {
        return "emr-containers";
    }

    private String serializeJobDetail(JobRun result) throws ServiceError {
        try {
            // Changes the naming strategy on the injected mapper itself, so other holders of the
            // same instance see it too. JobRun properties come out as, for example, "Id" and
            // "State".
            mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
            return mapper.writeValueAsString(result);
        } catch (Exception e) {
            // Every exception is wrapped in a ServiceError naming the class of the value being
            // written.
            throw new ServiceError(String.format("Unable to serialize %s into json string.", result.getClass().getSimpleName()));
        }
    }
}
