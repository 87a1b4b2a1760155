/*
 * Lets callers read the Retry and Catch policies of any state that declares them without knowing
 * its concrete class.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.amazonaws.stepfunctions.local.model.definition.CatchPolicy;
import com.amazonaws.stepfunctions.local.model.definition.ExponentialRetryPolicy;

import java.util.List;

public interface ErrorHandledStateDefinition {
  List<ExponentialRetryPolicy> getRetryPolicyList();

  List<CatchPolicy> getCatchPolicyList();
}
