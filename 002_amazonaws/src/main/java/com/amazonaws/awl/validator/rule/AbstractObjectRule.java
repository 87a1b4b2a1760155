package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.util.CommonProblems;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Validation rule for distinguishing between sub-types of the data structure (= abstract
 * object).
 * <p>
 * In this case, the abstract object itself is not a sub-type of any structure - it
 * represents a particular field on the parent structure, and its getting interpreted
 * differently depending on some other field on the same parent object.
 * <p>
 * When used, the AbstractObjectRule forwards the parsing to the configured ConcreteTypeRule.
 */
public class AbstractObjectRule implements FieldRule {
    private final boolean isNullable;
    private final ConcreteTypeRule ruleForConcreteType;

    @JsonCreator
    public AbstractObjectRule(@JsonProperty("Nullable") Boolean isNullable,
                              @JsonProperty("MapToConcreteType") ConcreteTypeRule ruleForConcreteType) {
        // A missing "Nullable" property in the definition file counts as nullable; only an
        // explicit false makes JSON null an error.
        this.isNullable = isNullable == null ? true : isNullable;
        this.ruleForConcreteType = ruleForConcreteType;
    }

    @Override
    public List<Problem> validate(final JsonNode currentJsonNode,
                                  final DefinitionRule definitionRule,
                                  final ValidationContext validationContext) {
        List<Problem> problemsFound = new ArrayList<>();

        // Handle null values
        if (currentJsonNode.isNull()) {
            // Null is checked before the object test, so an allowed null returns no problems
            // rather than a type mismatch.
            if (!isNullable) {
                problemsFound.add(CommonProblems.getProblemForUnexpectedNullValue(validationContext.getPointerToJsonNode()));
                return problemsFound;
            } else {
                return Collections.emptyList();
            }
        }

        // Verify we really got an Object
        if (!currentJsonNode.isObject()) {
            problemsFound.add(CommonProblems.getProblemForUnexpectedType(validationContext.getPointerToJsonNode(), JsonNodeType.OBJECT, isNullable));
            return problemsFound;
        }

        // Choosing and validating the concrete sub-type is left entirely to the mapping rule. The
        // list is still empty here, so the result is exactly what that rule reports.
        problemsFound.addAll(ruleForConcreteType.validate(currentJsonNode, definitionRule, validationContext));
        return problemsFound;
    }
}
