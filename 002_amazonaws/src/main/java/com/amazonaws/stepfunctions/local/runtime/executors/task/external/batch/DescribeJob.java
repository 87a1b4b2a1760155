/*
 * Checks on an AWS Batch job that an earlier submit call started: poll reads the job ID from the
 * submit result held in the async context, asks Batch for that job through invoke, and turns its
 * status into a success, failure or still-running result. Finished jobs carry their job detail as
 * JSON, written by serializeJobDetail with the injected mapper.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch;

import com.amazonaws.services.batch.AWSBatch;
import com.amazonaws.services.batch.model.DescribeJobsRequest;
import com.amazonaws.services.batch.model.DescribeJobsResult;
import com.amazonaws.services.batch.model.JobDetail;
import com.amazonaws.services.batch.model.SubmitJobResult;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.util.Arrays;

import javax.inject.Inject;

public class DescribeJob extends SyncServiceAPI<DescribeJobsRequest, DescribeJobsResult> implements Poller {
  /**
   * Only these two status values give a final result; every other status yields createRunning with
   * no payload.
   */
  private static final String JOB_STATUS_SUCCEEDED = "SUCCEEDED";
  private static final String JOB_STATUS_FAILED = "FAILED";
  private final AWSBatch batch;
  private final ObjectMapper mapper;

  @Inject
  public DescribeJob(AWSBatch batch, ObjectMapper mapper) {
    super(DescribeJobsRequest.class, DescribeJobsResult.class);
    this.batch = batch;
    this.mapper = mapper;
  }

  @Override
  public String serviceName() {
    return "batch";
  }

  @Override
  public DescribeJobsResult invoke(DescribeJobsRequest request) {
    return this.batch.describeJobs(request);
  }

  @Override
  public AsyncAPIResult poll(AsyncAPIContext context) throws ServiceError {
    // The context result must be the SubmitJobResult of the submit step, or this cast throws
    // ClassCastException.
    SubmitJobResult input = (SubmitJobResult) context.getResult();
    DescribeJobsRequest request = new DescribeJobsRequest();
    request.setJobs(Arrays.asList(input.getJobId()));
    DescribeJobsResult result = this.invoke(request);
    // Describing one ID should give exactly one job; zero or several jobs raise a ServiceError
    // naming the ID and the count, for example ending in "but got 0".
    if (result.getJobs().size() != 1) {
      throw new ServiceError("Expected a single job with jobId: " + input.getJobId() + " but got " + result.getJobs().size());
    }
    JobDetail jobDetail = result.getJobs().get(0);
    String jobStatus = jobDetail.getStatus();
    if (JOB_STATUS_SUCCEEDED.equals(jobStatus)) {
      return AsyncAPIResult.createSuccess(this.serializeJobDetail(jobDetail));
    } else {
      return JOB_STATUS_FAILED.equals(jobStatus) ? AsyncAPIResult.createFailure(this.serializeJobDetail(jobDetail)) : AsyncAPIResult.createRunning();
    }
  }

  private String serializeJobDetail(JobDetail jobDetail) throws ServiceError {
    try {
      // Sets the naming strategy on the injected mapper itself each time, so a property jobId is
      // written as JobId; the setting stays on that mapper afterwards.
      this.mapper.setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE);
      return this.mapper.writeValueAsString(jobDetail);
    } catch (Exception e) {
      throw new ServiceError(String.format("Unable to serialize %s into json string.", jobDetail.getClass().getSimpleName()));
    }
  }
}
