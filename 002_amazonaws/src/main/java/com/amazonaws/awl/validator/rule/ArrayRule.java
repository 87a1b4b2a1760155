package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.ErrorCode;
import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.ProblemBuilder;
import com.amazonaws.awl.validator.util.CommonProblems;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Validation rule for an array. To validate correctly, the rule needs to know
 * - Whether the array can be empty (i.e. contain no values)
 * - How to validate the type of the child nodes in the array
 * The latter is used to validate sub-type like arrays of Task, array of Parallels, etc.
 */
@EqualsAndHashCode
@ToString
public class ArrayRule implements FieldRule {
    private final boolean isNullable;
    private final boolean canBeEmpty;
    private final FieldRule ruleForArrayEntries;

    @JsonCreator
    public ArrayRule(@JsonProperty("Nullable") final Boolean isNullable,
                     @JsonProperty("CanBeEmpty") final Boolean canBeEmpty,
                     @JsonProperty("ItemTypeRule") final FieldRule ruleForArrayEntries) {
        // Both flags default to true when absent from the definition file, so only an explicit
        // false makes null or [] an error.
        this.isNullable = isNullable == null ? true : isNullable;
        this.canBeEmpty = canBeEmpty == null ? true : canBeEmpty;
        this.ruleForArrayEntries = ruleForArrayEntries;
    }

    @Override
    public List<Problem> validate(final JsonNode currentJsonNode,
                                  final DefinitionRule definitionRule,
                                  final ValidationContext validationContext) {
        List<Problem> problemsFound = new ArrayList<>();

        // Null is allowed if field is nullable
        if (currentJsonNode.isNull()) {
            // An allowed null returns before the array check, so it never reaches the emptiness or
            // element checks.
            if (!isNullable) {
                problemsFound.add(CommonProblems.getProblemForUnexpectedNullValue(validationContext.getPointerToJsonNode()));
                return problemsFound;
            } else {
                return Collections.emptyList();
            }
        }

        // Verify we got an array
        if (!currentJsonNode.isArray()) {
            problemsFound.add(CommonProblems.getProblemForUnexpectedType(validationContext.getPointerToJsonNode(), JsonNodeType.ARRAY, isNullable));
            return problemsFound;
        }

        // If array is empty but definition requires at least one element
        if (isArrayNodeEmpty(currentJsonNode) && !canBeEmpty) {
            problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED, "Value cannot be empty", validationContext.getPointerToJsonNode()));
            return problemsFound;
        }

        // Call the sub-type rule for each individual child, pointing at the child's index in the array
        int currentChildIndex = 0;
        for (JsonNode subEntryInCurrentNode : currentJsonNode) {
            // Each entry gets a child context whose pointer ends in its index, so element problems
            // locate the exact entry.
            ValidationContext context = new ValidationContext(
                    validationContext.getPointerToJsonNode().createPointerToArrayEntry(currentChildIndex, currentJsonNode), validationContext);
            // Problems from every entry are collected, so one bad entry does not stop the rest
            // from being checked.
            problemsFound.addAll(ruleForArrayEntries.validate(subEntryInCurrentNode, definitionRule, context));
            currentChildIndex++;
        }

        return problemsFound;
    }

    /**
     * Only called after the isArray check, so size() counts array elements.
     */
    private boolean isArrayNodeEmpty(final JsonNode currentJsonNode) {
        return currentJsonNode.size() == 0;
    }
}
