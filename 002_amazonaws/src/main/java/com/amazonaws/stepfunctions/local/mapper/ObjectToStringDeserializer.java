/*
 * Turns a JSON value into a Java String: a string token is returned as is, while an object or
 * array is accepted only when its field name is in the configured set, and is then read as a tree
 * and written back out as JSON text. Any other token, or an object or array under another name,
 * raises a mismatched-input error naming the field.
 */
package com.amazonaws.stepfunctions.local.mapper;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.MismatchedInputException;

import java.io.IOException;
import java.util.Set;

public class ObjectToStringDeserializer extends JsonDeserializer<String> {

  private static final ObjectMapper SERIALIZER = new ObjectMapper();

  static {
    SERIALIZER.configure(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY, true);
  }

  /**
   * Field names whose object or array values may be turned into text instead of being rejected.
   */
  private final Set<String> forgivenFields;

  public ObjectToStringDeserializer(final Set<String> forgivenFields) {
    this.forgivenFields = forgivenFields;
  }

  @Override
  public String deserialize(
      final JsonParser jsonParser,
      final DeserializationContext deserializationContext) throws IOException {

    if (jsonParser.getCurrentToken() == JsonToken.VALUE_STRING) {
      return jsonParser.getValueAsString();
    } else if ((jsonParser.getCurrentToken() == JsonToken.START_OBJECT
        || jsonParser.getCurrentToken() == JsonToken.START_ARRAY)
        && forgivenFields.contains(jsonParser.getCurrentName())) {
      // Reading the subtree as a node consumes it through its matching end token, leaving the
      // parser past the whole value.
      return SERIALIZER.writeValueAsString(jsonParser.readValueAs(JsonNode.class));
    }
    throw MismatchedInputException.from(jsonParser, String.class,
        "The value for the field '" + jsonParser.getCurrentName() + "' must be a STRING");
  }
}
