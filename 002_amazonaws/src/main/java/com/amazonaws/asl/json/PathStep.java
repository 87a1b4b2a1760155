/*
 * Holds one path step in one of two exclusive forms, and the name alone decides which: non-null
 * means a field step, null means an index step.
 */
package com.amazonaws.asl.json;

import lombok.EqualsAndHashCode;

/**
 * One step of a Reference Path: a field name or an array index.
 */
@EqualsAndHashCode
public class PathStep {
  private final String name;
  private final int index;

  public PathStep(String name) {
    // A null name passed here yields a step that reports itself as an array index with index -1.
    this.name = name;
    // -1 only fills the field; index() has no meaning for a field step.
    this.index = -1;
  }

  public PathStep(int index) {
    this.name = null;
    this.index = index;
  }

  public boolean isArrayIndex() {
    return name == null;
  }

  public boolean isFieldName() {
    return name != null;
  }

  public int index() {
    return index;
  }

  public String name() {
    return name;
  }

  @Override
  public String toString() {
    return isFieldName() ? name : String.valueOf(index);
  }
}
