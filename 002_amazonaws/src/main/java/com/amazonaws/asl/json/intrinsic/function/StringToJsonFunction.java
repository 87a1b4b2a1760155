/*
 * Implements States.StringToJson by parsing its single string argument with Jackson into plain
 * Java values such as maps, lists, numbers, strings, booleans or null.
 */
package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * States.StringToJson(text): the JSON value the text holds.
 */
public class StringToJsonFunction implements Function {
    /**
     * FAIL_ON_TRAILING_TOKENS makes text such as "1 2" fail instead of returning only the first
     * value.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS);

    @Override
    public String getName() {
        return "StringToJson";
    }

    @Override
    public Object evaluate(Object[] args) throws EvaluationException {
        // A non-string argument, null included, is refused.
        if (args == null || args.length != 1 || !(args[0] instanceof String))
            throw new EvaluationException("States.StringToJson takes exactly one string argument");
        try {
            return MAPPER.readValue((String) args[0], Object.class);
        } catch (IOException e) {
            // The message echoes the whole input text instead of Jackson's detail.
            throw new EvaluationException("States.StringToJson argument is not valid JSON: " + args[0]);
        }
    }
}
