/*
 * Base for states that either end the execution or move on to a named next state; when End is
 * true, getNextState returns null even if Next is set.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class TransitionStateDefinition extends StateDefinition {

    @JsonProperty(value = "End")
    private boolean end = false;

    @JsonProperty(value = "Next")
    private String next;

    public String getNextState() {
        return end ? null : next;
    }
}
