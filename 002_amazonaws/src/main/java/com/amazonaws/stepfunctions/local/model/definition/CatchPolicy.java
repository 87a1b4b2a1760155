/*
 * Catch rule data: the inherited ErrorEquals matching, plus the state to go to next and a result
 * path.
 */
package com.amazonaws.stepfunctions.local.model.definition;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CatchPolicy extends ErrorHandlingPolicy {

    @JsonProperty("Next")
    private String next;

    @JsonProperty("ResultPath")
    private String resultPath = "$";
}
