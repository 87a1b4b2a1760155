/*
 * Turns one entry of a Choice state's Choices list into a rule object that can be tested against
 * input. The nested deserializer reads the whole JSON object as a tree, then dispatches on its
 * keys: And, Or and Not each go to their own rule class, checked in that order, and anything else
 * becomes a primitive comparison. Callers then call isMatched and follow Next.
 */
package com.amazonaws.stepfunctions.local.model.definition.rules;

import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.IOException;

import lombok.Getter;
import lombok.Setter;

@JsonDeserialize(using = Rule.RuleDeserializer.class)
public abstract class Rule {
  @JsonProperty("Next")
  @Getter
  @Setter
  private String next = null;

  public abstract boolean isMatched(String input, String executionContext)
      throws AwlParserException;

  static class RuleDeserializer extends JsonDeserializer<Rule> {
    @Override
    public Rule deserialize(JsonParser jsonParser,
                            DeserializationContext deserializationContext)
        throws IOException {

      ObjectMapper mapper = (ObjectMapper) jsonParser.getCodec();
      JsonNode root = mapper.readTree(jsonParser);

      if (root.has("And")) {
        return mapper.treeToValue(root, AndRule.class);
      } else if (root.has("Or")) {
        return mapper.treeToValue(root, OrRule.class);
      } else if (root.has("Not")) {
        return mapper.treeToValue(root, NotRule.class);
      } else {
        PrimitiveRule rule = new PrimitiveRule();

        // path() on an absent key gives a missing node whose textValue is null, so an absent Next
        // or Variable leaves that field null.
        rule.setNext(root.path("Next").textValue());
        rule.setVariable(root.path("Variable").textValue());

        // Operators are tried in enum declaration order and only the first one present as a key is
        // used; if none is present, the operator and comparison value stay unset.
        for (ComparisonOperator operator : ComparisonOperator.values()) {
          if (root.has(operator.name())) {
            rule.setComparisonOperator(operator);
            rule.setComparisonValue(root.path(operator.name()));
            break;
          }
        }

        return rule;
      }
    }
  }
}
