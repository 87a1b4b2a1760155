/*
 * StartExecution reports this name from getServiceNameInError.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.states;

public class Constants {
  public static final String EXCEPTION_NAME = "StepFunctions";
}
