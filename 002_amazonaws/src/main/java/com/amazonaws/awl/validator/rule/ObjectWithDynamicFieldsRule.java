package com.amazonaws.awl.validator.rule;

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
import java.util.Iterator;
import java.util.List;
import java.util.stream.StreamSupport;

/**
 * This is a specialized rule to be used when an object has dynamic fields (meaning we don't know the values of the field names).
 * For example, this {a: 2, b: 2, c: 3} object has three fields a, b, and c, but we don't know what the field name would be in the
 * next instance, it may not even be a,b,c. Object with dynamic fields has the same value in all of the fields, therefore they can be collected
 * under one FieldRule.
 */
public class ObjectWithDynamicFieldsRule implements FieldRule {
    private final boolean isNullable;
    private final boolean canBeEmpty;
    private final FieldRule ruleForAllFields;

    @JsonCreator
    public ObjectWithDynamicFieldsRule(
            @JsonProperty("Nullable") Boolean isNullable,
            @JsonProperty("CanBeEmpty") Boolean canBeEmpty,
            @JsonProperty("FieldValueInfo") FieldRule ruleForAllFields) {
        // A missing property defaults to true for both nullability and emptiness.
        this.isNullable = isNullable == null ? true : isNullable.booleanValue();
        this.canBeEmpty = canBeEmpty == null ? true : canBeEmpty.booleanValue();
        this.ruleForAllFields = ruleForAllFields;
    }

    @Override
    public List<Problem> validate(final JsonNode currentJsonNode,
                                  final DefinitionRule definitionRule,
                                  final ValidationContext validationContext) {
        final List<Problem> problemsFound = new ArrayList<>();

        // Null is handled before the type check, so an allowed null never produces a type problem.
        if (currentJsonNode.isNull()) {
            if (!isNullable) {
                problemsFound.add(CommonProblems.getProblemForUnexpectedNullValue(validationContext.getPointerToJsonNode()));
                return problemsFound;
            } else {
                return Collections.emptyList();
            }
        }

        if (!currentJsonNode.isObject()) {
            problemsFound.add(CommonProblems.getProblemForUnexpectedType(
                    validationContext.getPointerToJsonNode(),
                    JsonNodeType.OBJECT,
                    isNullable));
            return problemsFound;
        }

        final Iterator<String> fieldNameIterator = currentJsonNode.fieldNames();

        // hasNext() does not consume a name, so the same iterator can still be walked below. An
        // empty object passes with no problems when canBeEmpty is true.
        if (!fieldNameIterator.hasNext() && !canBeEmpty) {
            problemsFound.add(ProblemBuilder.build(
                    ErrorCode.SCHEMA_VALIDATION_FAILED,
                    "Value cannot be empty",
                    validationContext.getPointerToJsonNode()));
            return problemsFound;
        }

        // This Iterable wraps the one iterator already created, so it can be traversed only once.
        // The stream below must be its only consumer.
        final Iterable<String> fieldNames = () -> fieldNameIterator;

        StreamSupport
                .stream(fieldNames.spliterator(), false)
                .forEach(fieldName -> {
                    // Every field value is checked by the same ruleForAllFields, with a pointer to
                    // that field. Problems from all fields are collected, with no stop at the
                    // first failure.
                    final JsonNode currentSubField = currentJsonNode.get(fieldName);
                    problemsFound.addAll(ruleForAllFields.validate(
                            currentSubField,
                            definitionRule,
                            new ValidationContext(validationContext.getPointerToJsonNode().createPointerToSubField(fieldName, currentJsonNode), validationContext)));
                });

        return problemsFound;
    }
}
