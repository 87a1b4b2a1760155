/*
 * An immutable Lombok value: private final fields with getters, equals and hashCode.
 */
package com.amazonaws.awl.validator;

import lombok.Value;

/**
 * One problem found in a definition: its code, a message, and where it is (null when it names no
 * place).
 */
@Value
public class Problem {
  ErrorCode errorCode;
  String message;
  String instancePointer;
}
