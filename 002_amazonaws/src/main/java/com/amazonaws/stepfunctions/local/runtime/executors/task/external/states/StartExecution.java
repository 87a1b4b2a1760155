/*
 * Starts a Step Functions execution by forwarding the request unchanged to the injected client. It
 * reports "states" as its service name and the shared StepFunctions constant in errors.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.states;

import com.amazonaws.services.stepfunctions.AWSStepFunctions;
import com.amazonaws.services.stepfunctions.model.StartExecutionRequest;
import com.amazonaws.services.stepfunctions.model.StartExecutionResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;

import javax.inject.Inject;

public class StartExecution extends SyncServiceAPI<StartExecutionRequest, StartExecutionResult> {

  /**
   * Protected so that subclasses can call the same client.
   */
  protected final AWSStepFunctions sfn;

  @Inject
  public StartExecution(AWSStepFunctions sfn) {
    super(StartExecutionRequest.class, StartExecutionResult.class);
    this.sfn = sfn;
  }

  @Override
  public String serviceName() {
    return "states";
  }

  @Override
  public String getServiceNameInError() {
    return Constants.EXCEPTION_NAME;
  }

  @Override
  public StartExecutionResult invoke(StartExecutionRequest startExecutionRequest) {
    // The client's result is returned as is, and any exception it throws propagates to the caller.
    return sfn.startExecution(startExecutionRequest);
  }
}
