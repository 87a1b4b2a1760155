/*
 * Runs an EMR containers job run as a synchronous task. The request and result classes go to
 * SyncServiceAPI, and getRequiredFields reports the fields listed below as required. invoke passes
 * the request straight to the injected client, and any exception from that client propagates
 * unchanged.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers;

import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.amazonaws.services.emrcontainers.model.StartJobRunRequest;
import com.amazonaws.services.emrcontainers.model.StartJobRunResult;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

public class StartJobRun
  extends SyncServiceAPI<StartJobRunRequest, StartJobRunResult> {
  private final AmazonEMRContainers emrContainers;

  /**
   * The dotted entry names a field nested inside JobDriver, so both JobDriver and its
   * SparkSubmitJobDriver member are listed.
   */
  private static final Set<String> REQUIRED_FIELDS = Stream.of(
      "VirtualClusterId",
      "ExecutionRoleArn",
      "ReleaseLabel",
      "JobDriver",
      "JobDriver.SparkSubmitJobDriver")
    .collect(Collectors.toSet());
  
  @Inject
  public StartJobRun(AmazonEMRContainers emrContainers) {
    super(StartJobRunRequest.class, StartJobRunResult.class);
    this.emrContainers = emrContainers;
  }

  @Override
  protected Set<String> getRequiredFields() {
    return REQUIRED_FIELDS;
  }

  @Override
  public StartJobRunResult invoke(StartJobRunRequest startJobRunRequest)
    throws ServiceError {
    return emrContainers.startJobRun(startJobRunRequest);

  }

  @Override
  public String serviceName() {
    // Reads the client interface's static endpoint prefix constant, so the value does not depend
    // on which client instance was injected.
    return emrContainers.ENDPOINT_PREFIX;
  }
}
