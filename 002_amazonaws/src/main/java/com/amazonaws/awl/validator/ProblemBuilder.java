/*
 * Static factories for Problem that turn an optional pointer or location string into the
 * instancePointer field.
 */
package com.amazonaws.awl.validator;

import com.amazonaws.awl.validator.util.PointerToJsonNode;

/**
 * Builds {@link Problem}s.
 */
public final class ProblemBuilder {

  private ProblemBuilder() {
  }

  /**
   * A problem that names no place.
   */
  public static Problem build(ErrorCode errorCode, String message) {
    return new Problem(errorCode, message, null);
  }

  public static Problem build(ErrorCode errorCode, String message, PointerToJsonNode pointer) {
    // A null pointer gives a problem with no place, the same as the two-argument form.
    return new Problem(errorCode, message, pointer == null ? null : pointer.getLocation());
  }

  /**
   * Note the order: the location comes before the message.
   */
  public static Problem build(ErrorCode errorCode, String location, String message) {
    // Both trailing parameters are Strings, so swapping them still compiles and puts the message
    // in the pointer.
    return new Problem(errorCode, message, location);
  }
}
