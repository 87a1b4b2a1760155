/*
 * An immutable Lombok value describing one state machine; @With on status returns a copy that
 * differs only in status.
 */
package com.amazonaws.stepfunctions.local.model;

import com.amazonaws.services.stepfunctions.model.LoggingConfiguration;
import com.amazonaws.services.stepfunctions.model.StateMachineStatus;

import java.util.Date;
import java.util.UUID;

import lombok.Builder;
import lombok.Value;
import lombok.With;

@Value
@Builder(toBuilder = true)
public class StateMachineModel {

  String stateMachineArn;
  String name;
  String definition;
  String roleArn;
  String type;
  @With
  StateMachineStatus status;
  Date creationDate;
  Date updateDate;
  LoggingConfiguration loggingConfiguration;
  /** Tags key on this id: new for each created machine, kept by updates. */
  @Builder.Default
  String version = UUID.randomUUID().toString();

}
