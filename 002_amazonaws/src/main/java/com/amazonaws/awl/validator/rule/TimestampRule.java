/*
 * Validates that a JSON value is a date-time string carrying a zone offset, allowing JSON null
 * unless Nullable is explicitly false. The parsed value only decides validity and is then
 * discarded.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.ErrorCode;
import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.ProblemBuilder;
import com.amazonaws.awl.validator.util.CommonProblems;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.time.DateTimeException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimestampRule implements FieldRule {
    private final boolean isNullable;

    @JsonCreator
    public TimestampRule(@JsonProperty("Nullable") Boolean isNullable) {
        // A missing Nullable defaults to true, the same as in StringRule.
        this.isNullable = isNullable == null ? true : isNullable;
    }

    @Override
    public List<Problem> validate(JsonNode currentJsonNode, DefinitionRule definitionRule, ValidationContext validationContext) {
        List<Problem> problemsFound = new ArrayList<>();

        if (currentJsonNode.isNull()) {
            if (!isNullable) {
                problemsFound.add(CommonProblems.getProblemForUnexpectedNullValue(validationContext.getPointerToJsonNode()));
                return problemsFound;
            }
            return Collections.emptyList();
        }

        // A number fails here before any parsing, with a message naming STRING, plus NULL when the
        // rule is nullable.
        if (!currentJsonNode.isTextual()) {
            problemsFound.add(CommonProblems.getProblemForUnexpectedType(validationContext.getPointerToJsonNode(), JsonNodeType.STRING, isNullable));
            return problemsFound;
        }

        String value = currentJsonNode.asText();
        try {
            // ISO_OFFSET_DATE_TIME needs a date, a time and an offset such as Z or +02:00, so a
            // value without an offset fails; the parse exception is a DateTimeException and is
            // caught below.
            ZonedDateTime.parse(value, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        } catch (DateTimeException e) {
            problemsFound.add(ProblemBuilder.build(
                    ErrorCode.SCHEMA_VALIDATION_FAILED,
                    "String does not match RFC3339 timestamp",
                    validationContext.getPointerToJsonNode()));
        }

        return problemsFound;
    }
}
