package com.amazonaws.awl.validator;

import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Test for duplicate names in JSON workflow
 * description.
 *
 * This file contains custom logic that uses
 * the streaming API to read the workflow.
 */
class DuplicateStateNameValidator implements Validator {
  
  /**
   * One factory is shared by all calls; each call creates its own parser.
   */
  private static final JsonFactory factory = new JsonFactory();

  // Assume we have a STANDARD workflow
  @Override
  public List<Problem> validate(String definition) {
    return validate(definition, StateMachineType.STANDARD);
  }

  /**
   * Streams the raw text because a parsed tree keeps one value per repeated key, so duplicates
   * inside one object show up only here. Only the top-level States object is scanned.
   */
  @Override
  public List<Problem> validate(String definition, StateMachineType stateMachineType) {
    List<Problem> problems = new ArrayList<>();
    try {
      JsonParser parser = factory.createParser(definition);
      if (parser.nextToken() != JsonToken.START_OBJECT) {
        return problems;  // this error will be checked elsewhere
      }

      while (parser.nextToken() != JsonToken.END_OBJECT) {
        String name = parser.getText();
        if (Constants.STATES_FIELD.equals(name)) {
          // a non-object value is skipped as it will be checked elsewhere
          if (parser.nextToken() == JsonToken.START_OBJECT) {
            // this is what we actually care about
            scanForDupes(parser, problems);
          } else if (parser.currentToken() == JsonToken.START_ARRAY) {
            bypassArray(parser);
          }
        } else {
          // Every non-States value must be consumed so that the next token read is the next field
          // name.
          bypassValue(parser);
        }
      }
    } catch (IOException e) {
      // parse errors are reported elsewhere; keep the problems found so far
    }
    // After an IOException this still holds the problems found before it.
    return problems;
  }
  
  /*
   * parser location is on a START_OBJECT which is a map of state names
   * We pop out of this when we see the corresponding END_OBJECT
   */
  private void scanForDupes(JsonParser parser, List<Problem> problems) throws IOException {
    // A name used three times gives two problems.
    HashSet<String> names = new HashSet<String >();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      // process a name
      String name = parser.getText();
      if (names.contains(name)) {
        // found a duplicate
        problems.add(ProblemBuilder.build(ErrorCode.DUPLICATE_STATE_NAME, "Duplicate state name: " + name));
      }
      names.add(name);
      
      // process value
      JsonToken token = parser.nextToken();
      // A scalar value was already consumed by nextToken; containers are skipped to their matching
      // end.
      switch (token) {
      case START_OBJECT:
        bypassObject(parser);
        break;
      case START_ARRAY:
        bypassArray(parser);
        break;
      default:
        break;
      }
    }
  }
  
  /*
   * bypass the JSON value following the current field name;
   * it could be a scalar, map, or array.
   */
  private void bypassValue(JsonParser parser) throws IOException {
    // Called with the parser on a field name; leaves it on the last token of that value.
    JsonToken token = parser.nextToken();
    switch(token) {
    case START_OBJECT:
      bypassObject(parser);
      break;
    case START_ARRAY:
      bypassArray(parser);
      break;
    default:
      // it is leaf node and fully skipped
      break;
    }
  }

  /*
   * Skip through an object
   */
  private void bypassObject(JsonParser parser) throws IOException {
    // Called just after START_OBJECT; each pass reads a field name, then its value. Recursion
    // depth follows the JSON nesting.
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      // process value
      // NB token is not END_OBJECT, the only other token
      // which can follow a field name
      JsonToken token = parser.nextToken();
      switch (token) {
      case START_OBJECT:
        bypassObject(parser);
        break;
      case START_ARRAY:
        bypassArray(parser);
        break;
      default:
        break;
      }
    }
  }
  
  /*
   * bypass an array
   */
  private void bypassArray(JsonParser parser) throws IOException {
    JsonToken token;
    while ( (token = parser.nextToken()) != JsonToken.END_ARRAY) {
      switch (token) {
      case START_OBJECT:
        bypassObject(parser);
        break;
      case START_ARRAY:
        bypassArray(parser);
        break;
      default:
        break;
      }
    }
  }
}
