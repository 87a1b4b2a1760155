/*
 * name() still returns the upper-case constant such as MAP while toString returns "Map", so use
 * the form that matches the text being compared.
 */
package com.amazonaws.awl.schema;

/**
 * The state types of a definition; toString gives the name used in the "Type" field.
 */
public enum StateType {
  PASS("Pass"),
  TASK("Task"),
  CHOICE("Choice"),
  WAIT("Wait"),
  SUCCEED("Succeed"),
  FAIL("Fail"),
  PARALLEL("Parallel"),
  MAP("Map");

  private final String name;

  StateType(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
