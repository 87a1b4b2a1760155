/*
 * Defines a Pass state, whose definition may give a fixed Result value and a Parameters template.
 * It maps to the Pass executor and reports PassStateEntered as its history event type.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import lombok.Getter;
import lombok.Setter;

public class PassStateDefinition extends TransitionStateDefinition {
  /**
   * Typed as Object, so Jackson fills it with whatever shape the JSON holds: maps for objects,
   * lists for arrays, or plain strings, numbers and booleans.
   */
  @Getter
  @Setter
  @JsonProperty("Result")
  private Object result = null;

  @Getter
  @Setter
  @JsonProperty("Parameters")
  @JsonDeserialize(using = ParametersDeserializer.class)
  private JsonNode parameters = null;

  @Override
  public StateExecutor getExecutor(SfnLocalComponent sfnLocalComponent) {
    return sfnLocalComponent.passStateExecutor();
  }

  @Override
  public HistoryEventType getStateEnteredEventType() {
    return HistoryEventType.PassStateEntered;
  }
}
