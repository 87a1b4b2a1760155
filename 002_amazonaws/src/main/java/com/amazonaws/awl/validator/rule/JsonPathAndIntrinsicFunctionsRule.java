/*
 * Runs the same recursive ".$" field check as AnyTypeWithJsonPathsRule, but lets a value pass if
 * it is either a valid parameter path or a parsable intrinsic function call.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.util.PointerToJsonNode;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

public class JsonPathAndIntrinsicFunctionsRule implements FieldRule {
    @JsonCreator
    public JsonPathAndIntrinsicFunctionsRule() {}

    @Override
    public List<Problem> validate(final JsonNode currentJsonNode,
                                  final DefinitionRule definitionRule,
                                  final ValidationContext context) {
        return validateJsonPaths(currentJsonNode, context.getPointerToJsonNode());
    }

    public List<Problem> validateJsonPaths(JsonNode rootNode, PointerToJsonNode pointerToJsonNode) {

        // A new instance per call keeps the intrinsic-function flag off any shared rule object.
        AnyTypeWithJsonPathsRule rule = new AnyTypeWithJsonPathsRule();
        rule.setCheckForIntrinsicFunctions(true);
        return rule.validateJsonPaths(rootNode, pointerToJsonNode);
    }
}
