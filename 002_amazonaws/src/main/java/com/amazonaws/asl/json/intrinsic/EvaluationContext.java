/*
 * Carries what evaluation needs: the input JSON string, a supplier for the execution context JSON,
 * the function lookup, and a recursion counter that Expression.validateFunction raises. Reads go
 * through Jayway JsonPath, and the document read depends on whether the variable is a '$$'
 * context-object path.
 */
package com.amazonaws.asl.json.intrinsic;

import com.jayway.jsonpath.JsonPath;

import java.util.function.Supplier;

public class EvaluationContext {
    private final Supplier<String> executionContextSupplier;
    private final String input;
    private final FunctionFactory functionFactory;
    private int recursionLevel = 0;

    public EvaluationContext(String input, Supplier<String> executionContextStringSupplier, FunctionFactory functionFactory) {
        this.input = input;
        this.executionContextSupplier = executionContextStringSupplier;
        this.functionFactory = functionFactory;
    }

    public Object read(JsonPathVariable variable) {
        if (variable.isContextObject()) {
            // The supplier is called on every context-object read and only then, so plain '$'
            // reads never build the context string.
            String executionContext = executionContextSupplier.get();
            return JsonPath.read(executionContext, variable.getPath());
        } else {
            return JsonPath.read(input, variable.getPath());
        }
    }

    public Function getFunction(String name) {
        return functionFactory.getFunction(name);
    }

    public int incrementRecursionLevel() {
        recursionLevel += 1;
        return recursionLevel;
    }

    public void resetRecursionLevel() {
        recursionLevel = 0;
    }
}
