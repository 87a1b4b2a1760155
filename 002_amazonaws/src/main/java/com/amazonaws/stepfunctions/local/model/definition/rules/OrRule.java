/*
 * Compound choice rule that matches when at least one nested rule in the "Or" list matches the
 * same input and execution context.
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
@JsonDeserialize(as = OrRule.class)
public class OrRule extends Rule {

    @JsonProperty("Or")
    private List<Rule> or = null;

    @Override
    public boolean isMatched(String input, String executionContext) throws AwlParserException {
        // Returns at the first match, so later rules are not evaluated; an empty list never
        // matches.
        for (Rule rule : or) {
            if (rule.isMatched(input, executionContext)) {
                return true;
            }
        }
        return false;
    }
}
