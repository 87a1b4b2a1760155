/*
 * Chooses which concrete type rule validates an object. It looks for exactly one of the mapping's
 * field names among the object's fields, then hands the whole object to the rule the
 * DefinitionRule returns for the mapped type name.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.ErrorCode;
import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.ProblemBuilder;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/**
 * Picks the rule of a concrete type based on which single mapping field is present in the object.
 */
public class RuleForConcreteTypeMappedOnFieldPresence implements ConcreteTypeRule {
    /**
     * Keys are field names whose presence selects a type. Values are type names passed to
     * DefinitionRule.getRuleForType.
     */
    private final Map<String, String> concreteTypeByFieldName;

    @JsonCreator
    public RuleForConcreteTypeMappedOnFieldPresence(@JsonProperty("Mapping") Map<String, String> concreteTypeByFieldName) {
        this.concreteTypeByFieldName = concreteTypeByFieldName;
    }

    @Override
    public List<Problem> validate(JsonNode currentJsonNode,
                                  DefinitionRule definitionRule,
                                  ValidationContext validationContext) {

        List<Problem> problemsFound = new ArrayList<>();
        Iterable<String> fieldNames = currentJsonNode::fieldNames;
        // Field names are kept in the order the object yields them. Only names that are keys of
        // the mapping are collected.
        List<String> fieldNamesThatCanBeUsedForMapping = StreamSupport.stream(fieldNames.spliterator(), false)
                .filter(fieldNameInJsonNode -> concreteTypeByFieldName.containsKey(fieldNameInJsonNode))
                .collect(Collectors.toList());

        // Zero or several matching fields yield one problem that lists every mapping key, and no
        // concrete rule runs. With mapping {X: A, Y: B}, an object with both X and Y fails, while
        // an object with only Y goes on to type B.
        if (fieldNamesThatCanBeUsedForMapping.isEmpty() || fieldNamesThatCanBeUsedForMapping.size() > 1) {
            problemsFound.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED,
                    String.format("The object must have only one of the following fields, %s", concreteTypeByFieldName.keySet()),
                    validationContext.getPointerToJsonNode()));
            return problemsFound;
        }

        String fieldNameToBeUsedForMapping = fieldNamesThatCanBeUsedForMapping.get(0);
        String concreteTypeName = concreteTypeByFieldName.get(fieldNameToBeUsedForMapping);
        FieldRule ruleForThisNode = definitionRule.getRuleForType(concreteTypeName);
        // The selected rule receives the same node and context, so its problems refer to this
        // object's pointer.
        problemsFound.addAll(ruleForThisNode.validate(currentJsonNode, definitionRule, validationContext));
        return problemsFound;
    }
}
