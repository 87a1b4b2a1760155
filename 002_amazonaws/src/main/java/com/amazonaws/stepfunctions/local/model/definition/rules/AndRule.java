/*
 * Compound choice rule that matches only when every nested rule in the "And" list matches the same
 * input and execution context.
 */
package com.amazonaws.stepfunctions.local.model.definition.rules;

import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonDeserialize(as = AndRule.class)
public class AndRule extends Rule {

    @JsonProperty("And")
    private List<Rule> and = null;

    @Override
    public boolean isMatched(String input, String executionContext) throws AwlParserException {
        // Stops at the first rule that fails; an empty list matches.
        for (Rule rule : and) {
            if (!rule.isMatched(input, executionContext)) {
                return false;
            }
        }
        return true;
    }
}
