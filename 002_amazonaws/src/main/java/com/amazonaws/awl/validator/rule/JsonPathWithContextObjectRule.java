/*
 * Validates a JsonPath value that may refer to the Context object. A value starting with "$$"
 * loses one leading dollar before it goes to a JsonPathRule with the same nullability, and any
 * other value goes to that rule unchanged.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.Problem;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.List;

/**
 * Specific rule for JsonPath fields inside a Context Object.
 * A placeholder to ensure the leading '$' is removed before
 * calling validation rule for JsonPath.
 */
public class JsonPathWithContextObjectRule implements FieldRule {
    private final boolean isNullable;

    @JsonCreator
    public JsonPathWithContextObjectRule(@JsonProperty("Nullable") Boolean isNullable) {
        // When Nullable is absent it defaults to true, so a JSON null passes unless the definition
        // turns it off.
        this.isNullable = isNullable == null ? true : isNullable.booleanValue();
    }

    @Override
    public List<Problem> validate(
        final JsonNode currentJsonNode,
        final DefinitionRule definitionRule,
        final ValidationContext validationContext) {

        // Null and type checks are left to this JsonPathRule.
        final JsonPathRule jsonPathRule = new JsonPathRule(isNullable);

        // Only one dollar is stripped: "$$.Execution.Id" is checked as "$.Execution.Id".
        if (currentJsonNode.asText().startsWith("$$")) {
            final JsonNode modifiedNode = new TextNode(currentJsonNode.asText().substring(1));
            return jsonPathRule.validate(
                modifiedNode,
                definitionRule,
                    validationContext);
        }

        return jsonPathRule.validate(
            currentJsonNode,
            definitionRule,
                validationContext);
    }

    public boolean isNullable() {
        return isNullable;
    }
}
