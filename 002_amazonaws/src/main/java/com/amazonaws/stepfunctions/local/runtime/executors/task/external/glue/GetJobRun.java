/*
 * Calls Glue GetJobRun and also serves as the poller for a Glue job started through StartJobRun.
 * poll reads the run id from the stored start result and the job name from the stored start
 * request, then fetches the run. It maps the run's state to success, failure or still running.
 * Success and failure both carry the run serialized to JSON with upper camel case keys. invoke and
 * poll both go through the injected Glue client, and they share one ObjectMapper.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue;

import com.amazonaws.services.glue.AWSGlue;
import com.amazonaws.services.glue.model.GetJobRunRequest;
import com.amazonaws.services.glue.model.GetJobRunResult;
import com.amazonaws.services.glue.model.JobRun;
import com.amazonaws.services.glue.model.StartJobRunRequest;
import com.amazonaws.services.glue.model.StartJobRunResult;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class GetJobRun
  extends SyncServiceAPI<GetJobRunRequest, GetJobRunResult>
  implements Poller {

  private static final String JOB_STATE_SUCCEEDED = "SUCCEEDED";
  /**
   * Any state that is neither in this set nor SUCCEEDED, such as RUNNING, is reported as still
   * running.
   */
  private static final Set<String> JOB_STATE_FAILURES = new HashSet<>(Arrays.asList(
    "STOPPED",
    "FAILED",
    "TIMEOUT"));

  private final AWSGlue glue;
  private final ObjectMapper mapper;

  @Inject
  public GetJobRun(AWSGlue glue, ObjectMapper mapper) {
    super(GetJobRunRequest.class, GetJobRunResult.class);
    this.glue = glue;
    this.mapper = mapper;
  }

  @Override
  public String serviceName() {
    return "glue";
  }

  @Override
  public GetJobRunResult invoke(GetJobRunRequest getJobRunRequest) {
    return glue.getJobRun(getJobRunRequest);

  }

  @Override
  public AsyncAPIResult poll(AsyncAPIContext context) throws ServiceError {
    // These casts assume the context holds a Glue StartJobRunResult and StartJobRunRequest; any
    // other type throws ClassCastException.
    String jobId = ((StartJobRunResult)context.getResult()).getJobRunId();
    String jobName = ((StartJobRunRequest)context.getRequest()).getJobName();

    GetJobRunRequest request = new GetJobRunRequest();
    request.setRunId(jobId);
    request.setJobName(jobName);

    GetJobRunResult result = invoke(request);
    JobRun jobRun = result.getJobRun();

    String jobRunState = jobRun.getJobRunState();
    if (JOB_STATE_SUCCEEDED.equals(jobRunState)) {
      return AsyncAPIResult.createSuccess(serializeJobRun(jobRun));
    } else if (JOB_STATE_FAILURES.contains(jobRunState)) {
      return AsyncAPIResult.createFailure(serializeJobRun(jobRun));
    }

    // The state is neither success nor failure, so the run is reported as still in progress.
    return AsyncAPIResult.createRunning();
  }

  private String serializeJobRun(JobRun jobRun) throws ServiceError {
    try {
      // The naming strategy is set on the mapper before each write so that keys come out
      // capitalized; for example, jobRunState becomes JobRunState.
      this.mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
      return this.mapper.writeValueAsString(jobRun);
    } catch (Exception e) {
      throw new ServiceError(String.format("Unable to serialize %s into json string.", jobRun.getClass().getSimpleName()));
    }
  }
}
