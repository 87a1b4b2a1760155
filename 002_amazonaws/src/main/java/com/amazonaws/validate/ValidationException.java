/*
 * Unchecked, so callers such as ARN.parseString throw it without declaring it.
 */
package com.amazonaws.validate;

/**
 * A value that fails validation, such as a malformed ARN.
 */
public class ValidationException extends RuntimeException {
  public ValidationException(String message) {
    super(message);
  }
}
