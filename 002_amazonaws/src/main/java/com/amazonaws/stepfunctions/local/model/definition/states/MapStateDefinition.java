/*
 * Defines a Map state: where the item list sits in the input, the sub-machine run for the items, a
 * concurrency cap, and Retry and Catch policies exposed through the error-handling interface.
 * Parameters and ResultSelector are kept as raw JSON trees by their dedicated deserializers rather
 * than mapped to classes. The Map executor is taken from the component.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.model.definition.CatchPolicy;
import com.amazonaws.stepfunctions.local.model.definition.ExponentialRetryPolicy;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class MapStateDefinition extends TransitionStateDefinition implements
    ErrorHandledStateDefinition {

  /**
   * Defaults to "$", the whole input, when the definition omits ItemsPath.
   */
  @Getter
  @Setter
  @JsonProperty("ItemsPath")
  private String ItemsPath = "$";

  @Getter
  @Setter
  @JsonProperty("Iterator")
  private BranchDefinition Iterator;

  /**
   * Stays 0 when the key is omitted; because it is a Long, an explicit JSON null would store null
   * instead.
   */
  @Getter
  @Setter
  @JsonProperty("MaxConcurrency")
  private Long maxConcurrency = 0L;

  /**
   * Retry and Catch start as empty lists, so a state without them reports no policies rather than
   * null.
   */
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

  @Override
  public StateExecutor getExecutor(SfnLocalComponent sfnLocalComponent) {
    return sfnLocalComponent.mapStateExecutor();
  }

  @Override
  public HistoryEventType getStateEnteredEventType() {
    return HistoryEventType.MapStateEntered;
  }
}
