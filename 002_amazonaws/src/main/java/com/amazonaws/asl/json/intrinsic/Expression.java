/*
 * Represents one intrinsic function call whose arguments are literals, JsonPathVariable references
 * or nested Expressions. evaluate resolves each argument through the EvaluationContext, evaluating
 * nested calls first, and hands the resolved array to the named Function. validateFunction walks
 * the same tree, checking each function name against the context and raising its shared recursion
 * counter.
 */
package com.amazonaws.asl.json.intrinsic;

import com.amazonaws.asl.json.intrinsic.parser.ParseException;
import com.jayway.jsonpath.PathNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Expression {
    private static final Integer MAX_DEPTH = 10;

    private String functionName;
    private Object[] arguments;

    public Expression(String functionName, Object[] arguments) {
        this.functionName = functionName;
        this.arguments = arguments;
    }

    public Object evaluate(EvaluationContext context) throws EvaluationException {
        // A missing context or unknown function yields null rather than an error, and a nested
        // call that yields null reaches its parent as a null argument.
        if (context == null)
            return null;
        Function function = context.getFunction(functionName);
        if (function == null)
            return null;
        evaluateArguments(context);
        return function.evaluate(arguments);
    }

    private void evaluateArguments(EvaluationContext context) throws EvaluationException {
        List<Object> result = new ArrayList<>();
        if (arguments == null || arguments.length <= 0) {
            return;
        }
        for (Object argument : arguments) {
            if (argument instanceof Expression) {
                Expression expr = (Expression)argument;
                result.add(expr.evaluate(context));
            } else if (argument instanceof JsonPathVariable) {
                JsonPathVariable jsonPathVariable = (JsonPathVariable) argument;
                try {
                    result.add(context.read(jsonPathVariable));
                } catch (PathNotFoundException e) {
                    // Rethrown with the path in the message so the caller can tell which argument
                    // was not found.
                    throw new PathNotFoundException("The JsonPath argument for the field '" + jsonPathVariable.getPath() + "' could not be found in the input");
                }
            } else {
                result.add(argument);
            }
        }
        // The resolved values replace the arguments field, so after a first evaluate the nested
        // Expressions and paths are gone and a later evaluate reuses the stored values.
        if (!result.isEmpty())
            arguments = result.toArray();
    }

    public void validateFunction(EvaluationContext context) throws ParseException {
        // check if function is supported
        Function function = context.getFunction(functionName);
        if (function == null)
            throw new ParseException("Invalid Function: States." + functionName + " is not supported.");
        // check max depth
        int depth = context.incrementRecursionLevel();
        // The counter is shared by the whole tree and only goes up here, so every expression
        // visited counts, siblings included; the eleventh call on one context fails unless
        // resetRecursionLevel runs in between.
        if (depth > MAX_DEPTH)
            throw new ParseException("Invalid Function: the maximum nesting level allowed is " + MAX_DEPTH + ".");
        // validate argument's functions
        if (arguments != null && arguments.length > 0) {
            for (Object argument : arguments) {
                if (argument instanceof Expression) {
                    Expression expr = (Expression) argument;
                    expr.validateFunction(context);
                }
            }
        }

    }

    @Override
    public String toString() {
        return "Expression{" +
                "functionName='" + functionName + '\'' +
                ", arguments=" + Arrays.toString(arguments) +
                '}';
    }
}
