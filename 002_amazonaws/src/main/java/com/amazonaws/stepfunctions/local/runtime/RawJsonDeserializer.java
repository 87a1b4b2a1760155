/*
 * Deserializes any JSON value into a String. Scalar values come back as their text, while objects
 * and arrays are read as a tree and rendered back to JSON text.
 */
package com.amazonaws.stepfunctions.local.runtime;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class RawJsonDeserializer extends JsonDeserializer<String> {
    @Override
    public String deserialize(JsonParser jsonParser,
                              DeserializationContext deserializationContext) {
        try {
            String jsonString = jsonParser.getValueAsString();
            if (jsonString == null) {
                // Non-scalar values are kept as their raw JSON text
                jsonString = String.valueOf(jsonParser.getCodec().readTree(jsonParser));
            }
            return jsonString;
        } catch (IOException e) {
            // deserialize declares no IOException, so read failures are wrapped in an unchecked
            // exception. The message always names the Parameters field.
            throw new IllegalStateException(
                    "Encountered an error parsing the 'Parameters' field", e);
        }
    }
}
