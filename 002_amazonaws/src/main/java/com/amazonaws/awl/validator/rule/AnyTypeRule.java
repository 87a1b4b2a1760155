/*
 * Accepts every JSON node, including null, and reports nothing.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.Problem;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Validation rule that accepts any value without further checks.
 */
public class AnyTypeRule implements FieldRule {
    /**
     * The same unmodifiable empty list is returned on every call, so a caller that wants to add
     * problems must copy it first.
     */
    private final List<Problem> DEFAULT_RESULT = Collections.unmodifiableList(new ArrayList<>());

    @Override
    public List<Problem> validate(final JsonNode currentJsonNode,
                                  final DefinitionRule definitionRule,
                                  final ValidationContext validationContext) {
        return DEFAULT_RESULT;
    }
}
