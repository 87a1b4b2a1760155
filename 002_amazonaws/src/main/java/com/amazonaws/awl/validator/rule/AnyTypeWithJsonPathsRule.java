/*
 * Walks a JSON value recursively and checks every object field whose name ends in ".$", which must
 * hold a string path instead of a literal value. Scalars are ignored, arrays and objects are
 * descended into with pointers extended by index or field name, and the ".$" fields themselves are
 * checked but not descended into. The flag checkForIntrinsicFunctions decides whether a string
 * that is not a valid parameter path may still pass as an intrinsic function call; it starts false
 * and changes only through its setter.
 */
package com.amazonaws.awl.validator.rule;

import com.amazonaws.asl.json.PathValidator;
import com.amazonaws.asl.json.intrinsic.ParserUtils;
import com.amazonaws.asl.json.intrinsic.parser.ParseException;
import com.amazonaws.awl.validator.ErrorCode;
import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.ProblemBuilder;
import com.amazonaws.awl.validator.util.PointerToJsonNode;
import com.amazonaws.states.connectors.common.EnglishGrammar;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnyTypeWithJsonPathsRule implements FieldRule {

    private boolean checkForIntrinsicFunctions = false;

    @JsonCreator
    public AnyTypeWithJsonPathsRule() {}

    @Override
    public List<Problem> validate(final JsonNode currentJsonNode,
                                  final DefinitionRule definitionRule,
                                  final ValidationContext context) {
        return validateJsonPaths(currentJsonNode, context.getPointerToJsonNode());
    }

    public List<Problem> validateJsonPaths(JsonNode rootNode,
                                           PointerToJsonNode pointerToJsonNode) {

        List<Problem> problems = new ArrayList<>();

        // Strings, numbers, booleans and null hold no field names, so they yield an empty list and
        // end the recursion.
        if (!rootNode.isObject() && !rootNode.isArray()) {
            return problems;
        }

        if (rootNode.isArray()) {
            int index = 0;
            for (JsonNode itemNode : rootNode) {
                problems.addAll(
                        validateJsonPaths(itemNode, pointerToJsonNode.createPointerToArrayEntry(index, rootNode)));
                index++;
            }

            return problems;
        }

        Iterator<Map.Entry<String, JsonNode>> it = rootNode.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> childNode = it.next();

            String key = childNode.getKey();
            JsonNode valueNode = childNode.getValue();

            // Fields ending in '.$' must hold a JSONPath and are not descended into
            if (key.endsWith(".$")) {
                // For the key "Input.$" this drops the last two characters to give "Input".
                String trueKey = key.substring(0, key.length() - 2);

                // The clash is reported once, from the ".$" key; the plain field is still visited
                // as an ordinary field by its own pass through this loop.
                if (rootNode.has(trueKey)) {
                    // Problems for ".$" fields point at the enclosing object rather than at the
                    // field itself; the key name is carried in the message instead.
                    problems.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED,
                            "Cannot have both the field '" + key + "' and the field '" + trueKey + "' at the same time",
                            pointerToJsonNode));
                    continue;
                }

                if (!valueNode.isTextual()) {
                    problems.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED,
                            "The value for the field '" + key + "' must be a STRING that contains a JSONPath but was " +
                                    EnglishGrammar.addArticle(valueNode.getNodeType().name()), pointerToJsonNode));
                    continue;
                }

                String value = valueNode.textValue();
                if (!PathValidator.isValidParameterPath(value)) {
                    // With the flag set, any text the intrinsic-function parser accepts passes;
                    // only a ParseException adds a problem.
                    if (checkForIntrinsicFunctions) {
                        try {
                            ParserUtils.validate(value);
                        }
                        catch (ParseException e) {
                            problems.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED,
                                    "The value for the field '" + key + "' must be a valid JSONPath or a valid intrinsic " +
                                    "function call", pointerToJsonNode));
                        }
                    }
                    else {
                        problems.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED,
                                "The value for the field '" + key + "' must be a valid JSONPath",
                                pointerToJsonNode));
                    }
                }

                continue;
            }

            problems.addAll(
                    validateJsonPaths(valueNode, pointerToJsonNode.createPointerToSubField(key, rootNode)));
        }

        return problems;
    }

    /**
     * Must be called before validateJsonPaths to take effect, and it changes this instance's
     * behaviour for every later call.
     */
    public void setCheckForIntrinsicFunctions(boolean checkForIntrinsicFunctions) {
        this.checkForIntrinsicFunctions = checkForIntrinsicFunctions;
    }
}
