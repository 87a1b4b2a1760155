/*
 * Polls an AWS Glue DataBrew job run started by a start-job-run call: poll takes the job name from
 * the original start request and the run ID from its result, lists that job's runs through invoke,
 * and picks the run with the matching ID. The run's state then decides between a failure, a
 * success or a still-running result, with finished runs serialized to JSON by serializeJobDetail.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew;

import com.amazonaws.services.gluedatabrew.AWSGlueDataBrew;
import com.amazonaws.services.gluedatabrew.model.JobRun;
import com.amazonaws.services.gluedatabrew.model.ListJobRunsRequest;
import com.amazonaws.services.gluedatabrew.model.ListJobRunsResult;
import com.amazonaws.services.gluedatabrew.model.StartJobRunRequest;
import com.amazonaws.services.gluedatabrew.model.StartJobRunResult;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

public class DescribeJobRun extends SyncServiceAPI<ListJobRunsRequest, ListJobRunsResult> implements Poller {
    /**
     * A state in this set, or no matching run at all, gives a failure; for example a run in
     * STOPPED fails with its JSON attached.
     */
    private static final Set<String> JOB_RUN_FAILURE_STATES = new HashSet<>(Arrays.asList(
            "FAILED",
            "TIMEOUT",
            "STOPPED"
    ));
    /**
     * States outside both sets are treated as still running.
     */
    private static final Set<String> JOB_RUN_SUCCESS_STATES = new HashSet<>(Arrays.asList("SUCCEEDED"));

    private final AWSGlueDataBrew databrew;
    private final ObjectMapper mapper;

    @Inject
    public DescribeJobRun(AWSGlueDataBrew databrew, ObjectMapper mapper) {
        super(ListJobRunsRequest.class, ListJobRunsResult.class);
        this.databrew = databrew;
        this.mapper = mapper;
    }

    @Override
    public String serviceName() {
        return "databrew";
    }

    @Override
    public String getServiceNameInError() {return "StepFunctions";}

    @Override
    public ListJobRunsResult invoke(ListJobRunsRequest listJobRunsRequest) {
        return databrew.listJobRuns(listJobRunsRequest);
    }

    @Override
    public AsyncAPIResult poll(AsyncAPIContext context) throws ServiceError {
        // Both casts need the context to hold the start request and its result; the job name comes
        // from the request because the list call is made by name.
        StartJobRunRequest request = (StartJobRunRequest) context.getRequest();
        StartJobRunResult result = (StartJobRunResult) context.getResult();

        String jobName = request.getName();
        String runId = result.getRunId();
        ListJobRunsResult listJobRunsResult = this.invoke(new ListJobRunsRequest().withName(jobName));
        JobRun jobRun = getJobRun(listJobRunsResult.getJobRuns(), runId);

        // Null is checked first so a run missing from the listing ends as a failure carrying the
        // text "Cannot find job run" instead of having its state read.
        if (jobRun == null || JOB_RUN_FAILURE_STATES.contains(jobRun.getState())) {
            return AsyncAPIResult.createFailure(this.serializeJobDetail(jobRun));
        } else if (JOB_RUN_SUCCESS_STATES.contains(jobRun.getState())) {
            return AsyncAPIResult.createSuccess(this.serializeJobDetail(jobRun));
        } else {
            return AsyncAPIResult.createRunning();
        }
    }

    private JobRun getJobRun(List<JobRun> jobRuns, String jobRunId) {
        // Searches only the runs in this one response, skipping null entries, and returns null
        // when no run ID matches.
        return jobRuns.stream()
                .filter(jobRun -> Objects.nonNull(jobRun) && jobRun.getRunId().equals(jobRunId))
                .findAny()
                .orElse(null);
    }

    private String serializeJobDetail(JobRun jobRun) throws ServiceError {
        try {
            if (jobRun == null) return "Cannot find job run";
            // Changes the naming strategy of the injected mapper itself, so a property runId is
            // written as RunId.
            mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
            return mapper.writeValueAsString(jobRun);
        } catch (Exception e) {
            throw new ServiceError(String.format("Unable to serialize %s into json string.", jobRun.getClass().getSimpleName()));
        }
    }
}
