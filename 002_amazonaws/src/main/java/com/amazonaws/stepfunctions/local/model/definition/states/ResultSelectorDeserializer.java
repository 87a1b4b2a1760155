/*
 * Reads the ResultSelector value as a generic JSON tree through the parser's codec, so its
 * structure is kept exactly as written.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

class ResultSelectorDeserializer extends JsonDeserializer<JsonNode> {

  @Override
  public JsonNode deserialize(JsonParser jsonParser,
                              DeserializationContext deserializationContext) {
    try {
      return jsonParser.getCodec().readTree(jsonParser);
    } catch (IOException e) {
      // Read failures become an unchecked exception naming this field, since the override
      // signature allows no checked exceptions.
      throw new IllegalStateException(
          "Encountered an error parsing the 'ResultSelector' field", e);
    }
  }
}
