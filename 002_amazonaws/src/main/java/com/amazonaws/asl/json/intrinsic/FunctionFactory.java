/*
 * Indexes the given functions by getName in a HashMap, so that a parsed call name resolves to its
 * implementation.
 */
package com.amazonaws.asl.json.intrinsic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionFactory {
    private final Map<String, Function> functions = new HashMap<>();

    public FunctionFactory(List<Function> functions) {
        // When two functions share a name, the later one in the list replaces the earlier one.
        functions.forEach(function -> this.functions.put(function.getName(), function));
    }

    /**
     * Null for an unknown name.
     */
    public Function getFunction(String name) {
        return functions.get(name);
    }
}
