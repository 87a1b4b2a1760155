/*
 * Choice rule that inverts the result of the single nested rule held in "Not", evaluated against
 * the same input and execution context.
 */
package com.amazonaws.stepfunctions.local.model.definition.rules;

import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonDeserialize(as = NotRule.class)
public class NotRule extends Rule {

    @JsonProperty("Not")
    private Rule not = null;

    @Override
    public boolean isMatched(String input, String executionContext) throws AwlParserException {
        // Exceptions from the nested rule pass through unchanged.
        return !not.isMatched(input, executionContext);
    }
}
