package com.amazonaws.awl.validator;

/**
 * An enumeration of the error cases this validator can detect.
 */
public enum ErrorCode {
  INVALID_JSON_DESCRIPTION,
  MISSING_DESCRIPTION,
  SCHEMA_VALIDATION_FAILED,
  INVALID_RESOURCE,
  MISSING_END_STATE,
  /**
   * Raised both by the streaming duplicate scan and by StateValidator.
   */
  DUPLICATE_STATE_NAME,
  INVALID_STATE_NAME,
  MISSING_TRANSITION_TARGET,
  TOO_DEEPLY_NESTED,
  STATE_MACHINE_NAME_EMPTY,
  STATE_MACHINE_NAME_TOO_LONG,
  STATE_MACHINE_NAME_ALREADY_EXISTS,
  STATE_MACHINE_NAME_INVALID,
}
