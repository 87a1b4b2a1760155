/*
 * Defines a Fail state, which carries an optional Error name and Cause text from the definition.
 * It hands back the Fail executor from the component and reports FailStateEntered as its history
 * event type.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

public class FailStateDefinition extends StateDefinition {
  @Getter
  @Setter
  @JsonProperty("Error")
  private String error = null;

  @Getter
  @Setter
  @JsonProperty("Cause")
  private String cause = null;

  @Override
  public StateExecutor getExecutor(SfnLocalComponent sfnLocalComponent) {
    return sfnLocalComponent.failStateExecutor();
  }

  @Override
  public HistoryEventType getStateEnteredEventType() {
    return HistoryEventType.FailStateEntered;
  }
}
