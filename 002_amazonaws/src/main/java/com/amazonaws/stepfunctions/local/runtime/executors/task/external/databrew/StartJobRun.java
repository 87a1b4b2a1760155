/*
 * Starts an AWS Glue DataBrew job run: invoke hands the request to the DataBrew client's
 * startJobRun unchanged. Its StartJobRunRequest and StartJobRunResult are the types
 * DescribeJobRun.poll casts the async context's request and result to.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew;

import com.amazonaws.services.gluedatabrew.AWSGlueDataBrew;
import com.amazonaws.services.gluedatabrew.model.StartJobRunRequest;
import com.amazonaws.services.gluedatabrew.model.StartJobRunResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class StartJobRun extends SyncServiceAPI<StartJobRunRequest, StartJobRunResult> {

    private final AWSGlueDataBrew databrew;
    /**
     * Only the job name field is required, returned through the getRequiredFields override.
     */
    private final Set<String> requiredFields = Stream.of("Name").collect(Collectors.toSet());

    @Override
    protected Set<String> getRequiredFields() {
        return requiredFields;
    }

    @Inject
    public StartJobRun(AWSGlueDataBrew databrew) {
        super(StartJobRunRequest.class, StartJobRunResult.class);
        this.databrew = databrew;
    }

    @Override
    public StartJobRunResult invoke(StartJobRunRequest request) {
        return databrew.startJobRun(request);
    }

    @Override
    public String serviceName() {
        return "databrew";
    }

}
