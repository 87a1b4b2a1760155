/*
 * Turns a states:startExecution.sync task into a polled one. poll takes the execution ARN from the
 * StartExecutionResult held in the context and fetches that execution's description. It then maps
 * the status to a running, success or failure AsyncAPIResult. Standard runs go through invoke on
 * the injected client, and express runs go through the ExecutionRepo. A finished description is
 * serialized to JSON under serviceName() and becomes the task's result.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.states;

import com.amazonaws.services.stepfunctions.AWSStepFunctions;
import com.amazonaws.services.stepfunctions.model.DescribeExecutionRequest;
import com.amazonaws.services.stepfunctions.model.DescribeExecutionResult;
import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.services.stepfunctions.model.StartExecutionResult;
import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Poller;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SyncServiceAPI;
import com.amazonaws.stepfunctions.local.util.Arn.ArnUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

/**
 * Polls an execution started by states:startExecution.sync until it ends. Standard executions are
 * described through the client; express ones are read from the repo once they have ended.
 */
public class DescribeExecution extends SyncServiceAPI<DescribeExecutionRequest, DescribeExecutionResult> implements Poller {
  private final AWSStepFunctions sfn;
  private final ObjectMapper mapper;
  private final ExecutionRepo executionRepo;

  @Inject
  public DescribeExecution(AWSStepFunctions sfn, ObjectMapper mapper, ExecutionRepo executionRepo) {
    super(DescribeExecutionRequest.class, DescribeExecutionResult.class);
    this.sfn = sfn;
    this.mapper = mapper;
    this.executionRepo = executionRepo;
  }

  @Override
  public String serviceName() {
    return "states";
  }

  @Override
  public String getServiceNameInError() {
    // Errors from this integration are named with the shared Constants.EXCEPTION_NAME, not with
    // the string from serviceName().
    return Constants.EXCEPTION_NAME;
  }

  @Override
  public DescribeExecutionResult invoke(DescribeExecutionRequest request) {
    return sfn.describeExecution(request);
  }

  @Override
  public AsyncAPIResult poll(AsyncAPIContext context) throws ServiceError {
    // The context must hold the result of the earlier start call; any other result type fails this
    // cast with ClassCastException.
    String executionArn = ((StartExecutionResult) context.getResult()).getExecutionArn();
    DescribeExecutionResult result;
    // The machine type is read from the ARN text alone, so choosing a path needs no call.
    if (ArnUtils.getStateMachineTypeFromExecutionArn(executionArn) == StateMachineType.EXPRESS) {
      try {
        result = executionRepo.pollExpressExecutionModel(executionArn);
      } catch (NullPointerException e) {
        // The express queue appears only when the run ends.
        return AsyncAPIResult.createRunning();
      }
    } else {
      result = invoke(new DescribeExecutionRequest().withExecutionArn(executionArn));
    }
    String status = result.getStatus();
    // Any status but RUNNING ends polling. Only SUCCEEDED counts as success, so FAILED, TIMED_OUT,
    // ABORTED or a null status all give a failure.
    if (ExecutionStatus.RUNNING.toString().equals(status)) {
      return AsyncAPIResult.createRunning();
    }
    // The whole description, status and output included, is the payload for both outcomes.
    String json = serializeResultToJson(serviceName(), null, result);
    return ExecutionStatus.SUCCEEDED.toString().equals(status)
        ? AsyncAPIResult.createSuccess(json) : AsyncAPIResult.createFailure(json);
  }
}
