package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.Problem;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.util.List;

/**
 * Specific rule for Reference Path fields inside a Context object.
 * When the value starts with two dollar signs (the Context object prefix),
 * the first one is removed before calling validation rule for Reference Path.
 */
public class ReferencePathWithContextObjectRule implements FieldRule {
    private final boolean isNullable;

    @JsonCreator
    public ReferencePathWithContextObjectRule(@JsonProperty("Nullable") Boolean isNullable) {
        this.isNullable = isNullable == null ? true : isNullable.booleanValue();
    }

    @Override
    public List<Problem> validate(
        final JsonNode currentJsonNode,
        final DefinitionRule definitionRule,
        final ValidationContext validationContext) {

        // A new ReferencePathRule is built on each call, with the same nullability as this rule.
        final ReferencePathRule referencePathRule = new ReferencePathRule(isNullable);
        // Only a leading "$$" is trimmed, and by one character, so "$$.Map.Item.Value" is checked
        // as "$.Map.Item.Value". Any other value is passed unchanged, so ReferencePathRule still
        // reports nulls and non-text nodes.
        if (currentJsonNode.asText().startsWith("$$")) {
            final JsonNode modifiedNode = new TextNode(currentJsonNode.asText().substring(1));
            return referencePathRule.validate(
                modifiedNode,
                definitionRule,
                    validationContext);
        }

        return referencePathRule.validate(
            currentJsonNode,
            definitionRule,
                validationContext);
    }

    public boolean isNullable() {
        return isNullable;
    }
}
