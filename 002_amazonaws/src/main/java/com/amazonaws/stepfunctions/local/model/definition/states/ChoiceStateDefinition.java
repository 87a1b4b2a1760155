/*
 * Defines a Choice state, which picks its successor by testing rules against the state input and
 * execution context. It is run by the Choice executor taken from the component.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.model.definition.rules.Rule;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class ChoiceStateDefinition extends StateDefinition {
  @Getter
  @Setter
  @JsonProperty("Choices")
  private List<Rule> choices = null;

  @Getter
  @Setter
  @JsonProperty("Default")
  private String defaultState = null;

  /**
   * Rules are tested in list order and the first match wins, so order in Choices sets priority. If
   * none match, Default is returned, which is null when unset. A null choices list makes the loop
   * throw.
   */
  public String getNextState(String input, String executionContext)
      throws AwlParserException {
    for (Rule rule : choices) {
      if (rule.isMatched(input, executionContext)) {
        return rule.getNext();
      }
    }

    return defaultState;
  }

  @Override
  public StateExecutor getExecutor(SfnLocalComponent sfnLocalComponent) {
    return sfnLocalComponent.choiceStateExecutor();
  }

  @Override
  public HistoryEventType getStateEnteredEventType() {
    return HistoryEventType.ChoiceStateEntered;
  }
}
