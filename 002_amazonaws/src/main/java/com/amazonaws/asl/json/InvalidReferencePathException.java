/*
 * A checked exception that carries only a message and no cause, so callers must declare or catch
 * it.
 */
package com.amazonaws.asl.json;

/**
 * A Reference Path that cannot be parsed, or that does not apply to the input.
 */
public class InvalidReferencePathException extends Exception {
  public InvalidReferencePathException(String message) {
    super(message);
  }
}
