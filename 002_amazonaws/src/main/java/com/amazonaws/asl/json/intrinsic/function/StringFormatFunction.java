/*
 * Implements States.Format by finding each "{}" in the template from left to right and splicing in
 * the next argument through StringBuilder.append, which renders null as "null".
 */
package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;

import java.util.Collection;
import java.util.Map;

/**
 * States.Format(template, a, b, ...): each "{}" of the template replaced by the next argument's text.
 * Arguments must be strings, numbers, booleans or null, as many as there are "{}".
 */
public class StringFormatFunction implements Function {
    @Override
    public String getName() {
        return "Format";
    }

    @Override
    public Object evaluate(Object[] args) throws EvaluationException {
        if (args == null || args.length == 0 || !(args[0] instanceof String))
            throw new EvaluationException("States.Format takes a string template as its first argument");
        String template = (String) args[0];
        StringBuilder result = new StringBuilder();
        // next indexes the argument to use, from marks the start of the template not yet copied,
        // and at holds the placeholder just found.
        int next = 1, from = 0, at;
        while ((at = template.indexOf("{}", from)) >= 0) {
            if (next >= args.length)
                throw new EvaluationException("States.Format has more placeholders than arguments");
            Object arg = args[next++];
            // Objects and arrays arrive as Map and Collection and are refused; every other value
            // is appended in its toString form.
            if (arg instanceof Map || arg instanceof Collection)
                throw new EvaluationException("States.Format arguments must be strings, numbers, booleans or null");
            // Example: template "a{}b{}" with arguments 1 and true gives "a1btrue".
            result.append(template, from, at).append(arg);
            from = at + 2;
        }
        // Leftover arguments are an error too, so the argument count must match the placeholder
        // count exactly.
        if (next < args.length)
            throw new EvaluationException("States.Format has more arguments than placeholders");
        return result.append(template.substring(from)).toString();
    }
}
