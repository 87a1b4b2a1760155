/*
 * Defines a Parallel state, which holds a list of sub-machines and the Retry and Catch policies
 * shared through the error-handling interface. Parameters and ResultSelector are kept as raw JSON
 * trees by their dedicated deserializers.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.model.definition.CatchPolicy;
import com.amazonaws.stepfunctions.local.model.definition.ExponentialRetryPolicy;
import com.amazonaws.stepfunctions.local.runtime.executors.ParallelStateExecutor;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class ParallelStateDefinition extends TransitionStateDefinition implements
    ErrorHandledStateDefinition {

  /**
   * Starts empty so a missing Branches key yields no branches rather than null. Entries keep the
   * order of the JSON array.
   */
  @Getter
  @Setter
  @JsonProperty("Branches")
  private List<BranchDefinition> branches = new ArrayList<>();

  @Getter
  @Setter
  @JsonProperty("Retry")
  private List<ExponentialRetryPolicy> retryPolicyList = new ArrayList<>();

  @Getter
  @Setter
  @JsonProperty("Catch")
  private List<CatchPolicy> catchPolicyList = new ArrayList<>();

  @Getter
  @Setter
  @JsonProperty("Parameters")
  @JsonDeserialize(using = ParametersDeserializer.class)
  private JsonNode parameters = null;

  @Getter
  @Setter
  @JsonProperty("ResultSelector")
  @JsonDeserialize(using = ResultSelectorDeserializer.class)
  private JsonNode resultSelector = null;

  /**
   * Narrows the return type to ParallelStateExecutor, so code holding this class can use that
   * executor's own methods without a cast.
   */
  @Override
  public ParallelStateExecutor getExecutor(SfnLocalComponent sfnLocalComponent) {
    return sfnLocalComponent.parallelStateExecutor();
  }

  @Override
  public HistoryEventType getStateEnteredEventType() {
    return HistoryEventType.ParallelStateEntered;
  }
}
