package com.amazonaws.stepfunctions.local.model.definition.rules;

import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.jayway.jsonpath.InvalidJsonException;
import com.jayway.jsonpath.InvalidPathException;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Predicate;

import lombok.Getter;
import lombok.Setter;

/**
 * A choice rule that compares the value found at a JsonPath ("Variable") with a
 * comparison value, using one of the {@link ComparisonOperator}s. Paths starting
 * with "$$" are read from the execution context instead of the input.
 */
@Getter
@Setter
@JsonDeserialize(as = PrimitiveRule.class)
public class PrimitiveRule extends Rule {

    /**
     * One static mapper serves all rules; it only converts path results into JsonNode.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    /**
     * JsonPath of the value to compare.
     */
    @JsonProperty("Variable")
    private String variable;

    // The operator used for the comparison.
    private ComparisonOperator comparisonOperator;

    // The operand of the comparison from the rule definition; for example:
    //   "StringEquals": "Voila!"
    private JsonNode comparisonValue;

    /**
     * Order matters: input checks, then IsPresent, which must not throw on a missing path, then
     * reading Variable, then resolving Path operands, then the comparison.
     */
    @Override
    public boolean isMatched(String input, String executionContext) throws AwlParserException {

        // PART 1: Path evaluation
        // =======================

        // The input should not be empty.
        if (input.isEmpty()) {
            throw new AwlParserException("Unable to apply Path"
                    + " transformation to null or empty input.");
        }
        // Special case where the supplied input is the JSON literal null.
        if (input.equals("null")) {
            if (comparisonOperator == ComparisonOperator.IsNull) {
                return comparisonOperator.isMatched(null, comparisonValue);
            } else {
                throw new AwlParserException("Unable to apply Path"
                        + " transformation to null or empty input.");
            }
        }


        /// Handle the case of "IsPresent" operation
        if (comparisonOperator == ComparisonOperator.IsPresent) {
            try {
                // substring(1) drops one "$", so "$$.Execution.Id" becomes "$.Execution.Id" and is
                // read from the execution context.
                if (variable.startsWith("$$")) {
                    JsonPath.read(executionContext, variable.substring(1));
                } else {
                    // A missing field throws PathNotFoundException, a subclass of
                    // InvalidPathException, so a missing field and a malformed path both count as
                    // not present.
                    JsonPath.read(input, variable);
                }
                return comparisonOperator.isMatched(true, comparisonValue);
            } catch (InvalidPathException e) {
                return comparisonOperator.isMatched(false, comparisonValue);
            } catch (InvalidJsonException e) {
                throw new AwlParserException("Unable to apply Path"
                        + " transformation: The provided input is not valid JSON.", e);
            }
        }

        // Now, we extract the desired value based on the input and path.
        Object variableNode;
        try {
            var variableNodeDoc = variable.startsWith("$$") ? executionContext : input;
            String path = variable;

            if (variable.startsWith("$$")) {
                path = variable.substring(1);
            }

            // Unlike IsPresent, a missing field here fails the whole evaluation. A JSON null at
            // the path yields a Java null.
            variableNode = JsonPath.read(variableNodeDoc, path);
        } catch (InvalidPathException e) {
            // Create and wrap a new instance of AWLParserException.
            throw new AwlParserException(
                    "Invalid path '" + this.variable + "': The choice state's condition path references an invalid value.", e);
        } catch (InvalidJsonException e) {
            // Create and wrap a new instance of AWLParserException.
            throw new AwlParserException("Unable to apply Path"
                    + " transformation: The provided input is not valid JSON.", e);
        }

        // PART 2: Comparison evaluation
        // =============================

        // For "...Path" operators the comparison value is itself a path, which is
        // resolved against the input or the execution context.
        try {
            // Relies on naming: every constant ending in "Path" takes a path, not a literal, as
            // its comparison value.
            if (comparisonOperator.name().endsWith("Path")) {
                var compareValEl = (comparisonValue.textValue().startsWith("$$") ? executionContext : input);
                var compareValPath = (comparisonValue.textValue().startsWith("$$") ? comparisonValue.textValue().substring(1) : comparisonValue.textValue());

                Object value = JsonPath.read(compareValEl, compareValPath);

                // Converting to a JsonNode lets the same isMatched code handle literal and path
                // operands.
                var jsonValue = mapper.valueToTree(value);
                return comparisonOperator.isMatched(variableNode, jsonValue);
            }
        } catch (InvalidPathException e) {
            // Create and wrap a new instance of AWLParserException.
            throw new AwlParserException(
                    "Invalid path '" + this.comparisonValue.textValue() + "': The choice state's condition path references an invalid value.", e);
        }

        // PART 3: Match evaluation
        // ========================

        // Delegate the comparison of the extracted value to the respective
        // ComparisonOperator object.
        return comparisonOperator.isMatched(variableNode, comparisonValue);
    }
}
