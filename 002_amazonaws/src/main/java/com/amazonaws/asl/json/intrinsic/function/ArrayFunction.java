/*
 * Implements States.Array by copying the argument array into a new mutable list.
 */
package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.Function;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * States.Array(a, b, ...): a list of its arguments, in order.
 */
public class ArrayFunction implements Function {
    @Override
    public String getName() {
        return "Array";
    }

    @Override
    public Object evaluate(Object[] args) {
        // A null argument array yields an empty list instead of an exception.
        return args == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(args));
    }
}
