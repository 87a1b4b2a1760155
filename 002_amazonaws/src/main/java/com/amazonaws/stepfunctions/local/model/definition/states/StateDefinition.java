/*
 * Acts as the base of every state kind in a definition. When Jackson reads a state, it looks at
 * the Type property to pick one of the subclasses listed below. Because Type is marked visible,
 * the same value also lands in the type field. Each subclass supplies its executor from the
 * dependency component and the history event type recorded on entry.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import lombok.Getter;
import lombok.Setter;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
              include = JsonTypeInfo.As.PROPERTY,
              property = "Type",
              visible = true)
@JsonSubTypes({
    // A Type value not in this list, or no Type at all, makes Jackson fail deserialization unless
    // the mapper is configured otherwise.
    @JsonSubTypes.Type(value = ChoiceStateDefinition.class, name = "Choice"),
    @JsonSubTypes.Type(value = FailStateDefinition.class, name = "Fail"),
    @JsonSubTypes.Type(value = SucceedStateDefinition.class, name = "Succeed"),
    @JsonSubTypes.Type(value = PassStateDefinition.class, name = "Pass"),
    @JsonSubTypes.Type(value = TaskStateDefinition.class, name = "Task"),
    @JsonSubTypes.Type(value = WaitStateDefinition.class, name = "Wait"),
    @JsonSubTypes.Type(value = ParallelStateDefinition.class, name = "Parallel"),
    @JsonSubTypes.Type(value = MapStateDefinition.class, name = "Map"),
})
public abstract class StateDefinition {
  @Getter
  @Setter
  @JsonProperty("Type")
  private String type;

  @Getter
  @Setter
  @JsonProperty("Comment")
  private String comment = null;

  // InputPath, OutputPath and ResultPath each default to "$", the whole document, when the
  // definition omits them.
  @Getter
  @Setter
  @JsonProperty("InputPath")
  private String inputPath = "$";

  @Getter
  @Setter
  @JsonProperty("OutputPath")
  private String outputPath = "$";

  @Getter
  @Setter
  @JsonProperty("ResultPath")
  private String resultPath = "$";

  public abstract StateExecutor getExecutor(SfnLocalComponent sfnLocalComponent);

  public abstract HistoryEventType getStateEnteredEventType();
}
