/*
 * Holds a Task state's definition as read from JSON and resolves its timeout and heartbeat. Each
 * of these is either a fixed number of seconds or a path into the state input. The heartbeat check
 * depends on the timeout, because its upper bound is the resolved timeout, or the default limit
 * when no timeout resolves. The executor and the entered event type tell the runtime how to run
 * the state and which history event marks its entry.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.model.definition.CatchPolicy;
import com.amazonaws.stepfunctions.local.model.definition.ExponentialRetryPolicy;
import com.amazonaws.stepfunctions.local.runtime.DataFilter;
import com.amazonaws.stepfunctions.local.runtime.Limits;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TaskStateDefinition extends TransitionStateDefinition implements ErrorHandledStateDefinition {

    @JsonProperty(value = "Resource")
    private String resource;

    @JsonProperty(value = "TimeoutSeconds")
    private Long timeoutSeconds;

    @JsonProperty(value = "TimeoutSecondsPath")
    private String timeoutSecondsPath;

    @JsonProperty(value = "HeartbeatSeconds")
    private Long heartbeatSeconds;

    @JsonProperty(value = "HeartbeatSecondsPath")
    private String heartbeatSecondsPath;

    /**
     * Retry and Catch start as empty lists, so a definition that omits either key reads back an
     * empty list rather than null.
     */
    @JsonProperty(value = "Retry")
    private List<ExponentialRetryPolicy> retryPolicyList = new ArrayList<>();

    @JsonProperty(value = "Catch")
    private List<CatchPolicy> catchPolicyList = new ArrayList<>();

    /**
     * Parameters and ResultSelector stay null when their keys are absent; when present they are
     * built by their own deserializers.
     */
    @JsonProperty(value = "Parameters")
    @JsonDeserialize(using = ParametersDeserializer.class)
    private JsonNode parameters = null;

    @JsonProperty(value = "ResultSelector")
    @JsonDeserialize(using = ResultSelectorDeserializer.class)
    private JsonNode resultSelector = null;

    @Override
    public StateExecutor getExecutor(SfnLocalComponent sfnLocalComponent) {
        return sfnLocalComponent.taskStateExecutor();
    }

    @Override
    public HistoryEventType getStateEnteredEventType() {
        return HistoryEventType.TaskStateEntered;
    }

    /**
     * A path, when set, wins over the fixed TimeoutSeconds; the fixed value is returned without
     * any range check and may be null.
     */
    public Long getTimeoutSecondsValue(String input) throws AwlParserException {
        if (timeoutSecondsPath == null) {
            return timeoutSeconds;
        }
        // The value found at the path is parsed as a long and must lie between 0 and
        // Limits.DEFAULT_TIMEOUT_TIME_SECONDS inclusive, so both 0 and the limit itself are
        // accepted.
        String timeoutSecondsPathValue = DataFilter.getFilteredData(input, timeoutSecondsPath);
        Long timeoutSeconds = Long.valueOf(timeoutSecondsPathValue);
        Long maxTimeoutValue = Limits.DEFAULT_TIMEOUT_TIME_SECONDS;
        if(timeoutSeconds < 0 || timeoutSeconds > maxTimeoutValue) {
            throw new AwlParserException("The value referenced by TimeoutSecondsPath must be an integer between 0 and " +
                                        maxTimeoutValue + " but was " + timeoutSeconds);
        }
        return timeoutSeconds;
    }

    public Long getHeartbeatSecondsValue(String input) throws AwlParserException {
        // As with the timeout, a fixed HeartbeatSeconds is returned unchecked and may be null;
        // only the path form is range-checked.
        if (heartbeatSecondsPath == null) {
            return heartbeatSeconds;
        }
        String heartbeatSecondsPathValue = DataFilter.getFilteredData(input, heartbeatSecondsPath);
        Long heartbeatSeconds = Long.valueOf(heartbeatSecondsPathValue);
        // The bound is the resolved timeout, so a bad TimeoutSecondsPath value surfaces here as a
        // timeout error. For example, TimeoutSeconds 60 with a heartbeat path value of 90 fails
        // because 90 > 60, while no timeout at all falls back to the default limit.
        Long maxTimeoutValue = getTimeoutSecondsValue(input) == null ? Limits.DEFAULT_TIMEOUT_TIME_SECONDS : getTimeoutSecondsValue(input);
        if(heartbeatSeconds < 0 || heartbeatSeconds > maxTimeoutValue) {
            throw new AwlParserException("The value referenced by HeartbeatSecondsPath must be an integer between 0 and " +
                    maxTimeoutValue + " but was " + heartbeatSeconds);
        }
        return heartbeatSeconds;
    }
}
