/*
 * Starts a Glue job run as a synchronous task. Only JobName is reported as required, and invoke
 * passes the request straight to the injected Glue client and returns its result. GetJobRun's poll
 * later reads the JobRunId from this result and the JobName from this request.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue;

import com.amazonaws.services.glue.AWSGlue;
import com.amazonaws.services.glue.model.StartJobRunRequest;
import com.amazonaws.services.glue.model.StartJobRunResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class StartJobRun
  extends SyncServiceAPI<StartJobRunRequest, StartJobRunResult> {
  private final AWSGlue glue;

  private final Set<String> requiredFields = Stream.of("JobName")
    .collect(Collectors.toSet());

  @Override
  protected Set<String> getRequiredFields() {
    return requiredFields;
  }

  @Inject
  public StartJobRun(AWSGlue glue) {
    super(StartJobRunRequest.class, StartJobRunResult.class);
    this.glue = glue;
  }

  @Override
  public String serviceName() {
    return "glue";
  }

  @Override
  public StartJobRunResult invoke(StartJobRunRequest startJobRunRequest) {
    return glue.startJobRun(startJobRunRequest);

  }
}
