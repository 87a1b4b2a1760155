/*
 * Immutable Lombok value, created through its builder, holding an activity's ARN, creation date,
 * name and blocking queue of tokens.
 */
package com.amazonaws.stepfunctions.local.model;

import com.amazonaws.stepfunctions.local.runtime.Token;

import java.util.Date;
import java.util.concurrent.BlockingQueue;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class ActivityModel {

  String activityArn;
  Date creationDate;
  String name;
  BlockingQueue<Token> tokens;

}
