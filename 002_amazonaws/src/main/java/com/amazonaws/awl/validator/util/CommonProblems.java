/*
 * Builds the null and wrong-type problems that StringRule and TimestampRule report, each with
 * SCHEMA_VALIDATION_FAILED and located at the given pointer.
 */
package com.amazonaws.awl.validator.util;

import com.amazonaws.awl.validator.ErrorCode;
import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.ProblemBuilder;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.util.Arrays;
import java.util.List;

public class CommonProblems {
    public static Problem getProblemForUnexpectedNullValue(PointerToJsonNode pointerToCurrentNode) {
        return ProblemBuilder.build(
                ErrorCode.SCHEMA_VALIDATION_FAILED,
                "Value cannot be null",
                pointerToCurrentNode);
    }

    public static Problem getProblemForUnexpectedType(PointerToJsonNode pointerToCurrentNode, JsonNodeType expectedType, boolean isNullable) {
        // The message prints the list's toString: STRING with isNullable true gives "Expected
        // value of type [STRING, NULL]", and with false gives "[STRING]".
        List<JsonNodeType> allowTypesForThisNode = isNullable ?
                Arrays.asList(expectedType, JsonNodeType.NULL) : Arrays.asList(expectedType);
        return ProblemBuilder.build(
                ErrorCode.SCHEMA_VALIDATION_FAILED,
                String.format("Expected value of type %s", allowTypesForThisNode),
                pointerToCurrentNode);
    }
}
