/*
 * A ServiceError subtype that adds only a message constructor, so callers can catch it separately.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions;

import com.amazonaws.states.connectors.ServiceError;

public class InvalidInputServiceError extends ServiceError {
  public InvalidInputServiceError(String message) {
    super(message);
  }
}
