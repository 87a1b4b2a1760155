/*
 * Holds one sub-state-machine as read from JSON: an optional comment, the name of the state to
 * start at, and a map from state name to state definition.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import lombok.Getter;

public class BranchDefinition {
  @Getter
  @JsonProperty("Comment")
  private String comment;

  @Getter
  @JsonProperty("StartAt")
  private String startAt;

  @Getter
  @JsonProperty("States")
  private Map<String, StateDefinition> states;

  public void setComment(String comment) {
    this.comment = comment;
  }

  public void setStartAt(String startAt) {
    this.startAt = startAt;
  }

  public void setStates(Map<String, StateDefinition> states) {
    this.states = states;
  }
}
