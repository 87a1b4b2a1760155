package com.amazonaws.awl.validator;

import com.amazonaws.services.stepfunctions.model.StateMachineType;

import java.util.List;

/**
 * Validates a JSON workflow
 * definition and returns a list of problems found.
 * The resulting list is empty when the definition is valid.
 */
public interface Validator {
  
  /**
   * Validator method
   * Assumes a  STANDARD workflow
   * @param workflowDescription a JSON-format String contining the complete definition of the workflow to validate
   * @return A List of problems found in the input string.
   */
  List<Problem> validate(String workflowDescription);

  /**
   * Validator method
   * @param workflowDescription a JSON-format String contining the complete definition of the workflow to validate
   * @param stateMachineType identifies whether the workflow is STANDARD or EXPRESS
   * @return A List of problems found in the input string.
   */
  List<Problem> validate(String workflowDescription, StateMachineType stateMachineType);

}
