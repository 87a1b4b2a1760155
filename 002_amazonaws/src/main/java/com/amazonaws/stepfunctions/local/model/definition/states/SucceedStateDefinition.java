/*
 * Defines a Succeed state, which has no fields beyond the shared base ones. It only maps itself to
 * the Succeed executor and to the SucceedStateEntered history event type.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;

public class SucceedStateDefinition extends StateDefinition {
  @Override
  public StateExecutor getExecutor(SfnLocalComponent sfnLocalComponent) {
    return sfnLocalComponent.succeedStateExecutor();
  }

  @Override
  public HistoryEventType getStateEnteredEventType() {
    return HistoryEventType.SucceedStateEntered;
  }
}
