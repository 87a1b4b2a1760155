/*
 * Implements States.JsonToString by serializing its single argument with a shared Jackson
 * ObjectMapper.
 */
package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * States.JsonToString(value): the value as compact JSON text.
 */
public class JsonToStringFunction implements Function {
    /**
     * One static mapper with default settings serves every call and is never reconfigured after
     * construction.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    public String getName() {
        return "JsonToString";
    }

    @Override
    public Object evaluate(Object[] args) throws EvaluationException {
        // Zero or several arguments are refused, but a null argument itself is accepted and
        // serializes as null.
        if (args == null || args.length != 1)
            throw new EvaluationException("States.JsonToString takes exactly one argument");
        try {
            return MAPPER.writeValueAsString(args[0]);
        } catch (JsonProcessingException e) {
            // Only Jackson's original message is kept, without its location details.
            throw new EvaluationException("States.JsonToString could not serialize its argument: " + e.getOriginalMessage());
        }
    }
}
