/*
 * An immutable Lombok value describing one execution; changes produce new objects through
 * toBuilder.
 */
package com.amazonaws.stepfunctions.local.model;

import com.amazonaws.services.stepfunctions.model.ExecutionStatus;
import com.amazonaws.stepfunctions.local.model.definition.ExponentialRetryPolicy;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Builder;
import lombok.Value;

@Value
@Builder(toBuilder = true)
public class ExecutionModel {

  String executionArn;
  String stateMachineArn;
  String name;
  String roleArn;
  String input;
  String output;
  ExecutionStatus status;
  Date startDate;
  Date stopDate;
  StateMachineModel stateMachineModel;
  /** Shared by the branches of Parallel and Map states, hence concurrent. */
  @Builder.Default
  Map<ExponentialRetryPolicy, Integer> numOfRetries = new ConcurrentHashMap<>();

}
