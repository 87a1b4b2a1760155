/*
 * Another message-only ServiceError subtype, with its own type so callers can catch it apart from
 * the others.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions;

import com.amazonaws.states.connectors.ServiceError;

public class InvalidOutputServiceError extends ServiceError {
  public InvalidOutputServiceError(String message) {
    super(message);
  }
}
