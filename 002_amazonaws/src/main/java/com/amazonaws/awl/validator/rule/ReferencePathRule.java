/*
 * Checks that a field value is an ASL Reference Path. A JSON null is accepted or reported
 * according to the nullability flag. A value that is not a string gets a type problem. A string
 * goes to PathValidator.checkReferencePath, and if that throws InvalidReferencePathException, the
 * exception's message is reported. The returned list holds at most one problem.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.asl.json.InvalidReferencePathException;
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
 * <p>
 * Reference Path: String that starts with "$" according to the ASL
 * Reference Path syntax.
 */
public class ReferencePathRule implements FieldRule {

    private final boolean isNullable;

    @JsonCreator
    public ReferencePathRule(@JsonProperty("Nullable") Boolean isNullable) {
        // Nullable defaults to true when the definition omits it.
        this.isNullable = isNullable == null ? true : isNullable.booleanValue();
    }

    @Override
    public List<Problem> validate(
        final JsonNode currentJsonNode,
        final DefinitionRule definitionRule,
        final ValidationContext validationContext) {

        final List<Problem> problemsFound = new ArrayList<>();

        // Null is handled first because a null node is not textual and would otherwise be reported
        // as a wrong type.
        if (currentJsonNode.isNull()) {
            if (!isNullable) {
                problemsFound.add(CommonProblems.getProblemForUnexpectedNullValue(validationContext.getPointerToJsonNode()));
                return problemsFound;
            } else {
                // The empty list returned here is immutable, so callers must copy it before adding
                // problems.
                return Collections.emptyList();
            }
        }

        if (!currentJsonNode.isTextual()) {
            problemsFound.add(CommonProblems.getProblemForUnexpectedType(
                validationContext.getPointerToJsonNode(),
                JsonNodeType.STRING,
                isNullable()));
            return problemsFound;
        }

        // Only InvalidReferencePathException becomes a problem; any other exception from the
        // validator propagates to the caller.
        try {
            PathValidator.checkReferencePath(currentJsonNode.asText());
        } catch (final InvalidReferencePathException e) {
            problemsFound.add(ProblemBuilder.build(
                ErrorCode.SCHEMA_VALIDATION_FAILED,
                "Value is not a Reference Path: " + e.getMessage(),
                    validationContext.getPointerToJsonNode()));
        }

        return problemsFound;
    }

    public boolean isNullable() {
        return isNullable;
    }
}
