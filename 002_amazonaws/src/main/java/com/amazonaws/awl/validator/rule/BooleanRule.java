/*
 * Accepts only JSON boolean nodes and reports one problem for anything else; there are no bounds
 * and no nullable option.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.ErrorCode;
import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.ProblemBuilder;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Validation rule for a basic primitive boolean value.
 */
public class BooleanRule implements FieldRule {
    @Override
    public List<Problem> validate(final JsonNode currentJsonNode,
                                  final DefinitionRule definitionRule,
                                  final ValidationContext validationContext) {
        List<Problem> problemsFound = new ArrayList<>();

        // Strings such as "true", the numbers 0 and 1, and JSON null are not boolean nodes, so
        // each of them produces the problem.
        if (!currentJsonNode.isBoolean()) {
            problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED, "Expected value of type Boolean",
                    validationContext.getPointerToJsonNode()));
        }
        return problemsFound;
    }
}
