/*
 * Checks a single field that must be a JSONPath string, optionally allowing null. Null is handled
 * first, then the node type, then the path syntax, and each of the first two failures returns at
 * once.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.asl.json.PathValidator;
import com.amazonaws.awl.validator.ErrorCode;
import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.ProblemBuilder;
import com.amazonaws.awl.validator.util.CommonProblems;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Validation rule for JSONPath - which is a String with a dedicated format
 */
public class JsonPathRule implements FieldRule {
    /**
     * Defaults to true when the definition omits Nullable, so null is accepted unless Nullable is
     * false.
     */
    private final boolean isNullable;

    @JsonCreator
    public JsonPathRule(@JsonProperty("Nullable") Boolean isNullable) {
        this.isNullable = isNullable == null ? true : isNullable;
    }

    @Override
    public List<Problem> validate(final JsonNode currentJsonNode,
                                  final DefinitionRule definitionRule,
                                  final ValidationContext validationContext) {
        List<Problem> problemsFound = new ArrayList<>();

        if (currentJsonNode.isNull()) {
            if (!isNullable) {
                problemsFound.add(CommonProblems.getProblemForUnexpectedNullValue(
                        validationContext.getPointerToJsonNode()));
                return problemsFound;
            } else {
                return Collections.emptyList();
            }
        }

        // Numbers, booleans, objects and arrays stop here with a single type problem, so the path
        // check only ever sees text.
        if (!currentJsonNode.isTextual()) {
            problemsFound.add(CommonProblems.getProblemForUnexpectedType(
                    validationContext.getPointerToJsonNode(), JsonNodeType.STRING, isNullable));
            return problemsFound;
        }

        // This uses PathValidator.isValid, while the ".$" field check in AnyTypeWithJsonPathsRule
        // uses isValidParameterPath, so the two rules may accept different strings.
        if (!PathValidator.isValid(currentJsonNode.asText())) {
            problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED, "Value must be a valid JSONPath.",
                    validationContext.getPointerToJsonNode()));
        }
        return problemsFound;
    }

    /**
     * Returns the resolved flag, so callers see true when the definition left Nullable out.
     */
    public boolean isNullable() {
        return isNullable;
    }
}
