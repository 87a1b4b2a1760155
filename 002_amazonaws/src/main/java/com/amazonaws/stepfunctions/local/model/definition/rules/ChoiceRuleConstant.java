/*
 * Field names used in choice rule definitions, kept as shared string constants.
 */
package com.amazonaws.stepfunctions.local.model.definition.rules;

public class ChoiceRuleConstant {

    public static final String AND_FIELD = "And";
    public static final String OR_FIELD = "Or";
    public static final String NOT_FIELD = "Not";
    public static final String VARIABLE_FIELD = "Variable";
    public static final String NEXT_FIELD = "Next";
}
