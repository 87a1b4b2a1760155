/*
 * Reads the Parameters value as a generic JSON tree through the parser's codec, keeping any
 * object, array or scalar as written.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

class ParametersDeserializer extends JsonDeserializer<JsonNode> {

  @Override
  public JsonNode deserialize(JsonParser jsonParser,
                              DeserializationContext deserializationContext) {
    try {
      return jsonParser.getCodec().readTree(jsonParser);
    } catch (IOException e) {
      // Wraps read failures in an unchecked exception that names the field, since this override
      // declares no checked exceptions.
      throw new IllegalStateException(
          "Encountered an error parsing the 'Parameters' field", e);
    }
  }
}
