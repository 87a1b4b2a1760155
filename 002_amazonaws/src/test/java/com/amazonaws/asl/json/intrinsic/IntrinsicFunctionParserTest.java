/*
 * Tests the intrinsic function parser through ParserUtils. validate checks syntax only, while
 * evaluate runs a call against a fixed input document and a context supplier. Good calls must
 * equal expected JSON as trees. Bad syntax must fail both validate and evaluate with
 * ParseException. Bad arguments must pass validate but fail evaluate with EvaluationException.
 * Nesting is capped at exactly ten calls.
 */
package com.amazonaws.asl.json.intrinsic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import com.amazonaws.asl.json.intrinsic.parser.ParseException;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.params.provider.ValueSource;

import java.util.stream.Stream;

class IntrinsicFunctionParserTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Field s holds JSON text as a string for StringToJson to parse, and o nests a null so round
     * trips must keep nulls.
     */
    private static final String INPUT = "{\"n\":\"Bob\",\"a\":[1,2,3],\"o\":{\"k\":[1,{\"x\":null}]},\"s\":\"[1, \\\"t\\\"]\"}";

    private static Object evaluate(String function) throws Exception {
        // The supplier gives the context object that $$ paths read, so $$.Execution.Name yields
        // e1.
        return ParserUtils.evaluate(function, INPUT, () -> "{\"Execution\":{\"Name\":\"e1\"}}");
    }

    static Stream<Arguments> calls() {
        return Stream.of(
                arguments("States.Array('a\\'b\\\\c', 'x,y)', 7, -2, 1.5, 2e3, true, false, null)",
                        "[\"a'b\\\\c\",\"x,y)\",7,-2,1.5,2000.0,true,false,null]"),
                arguments("  States.Array( ) ", "[]"),
                arguments("States.Array($$.Execution.Name, $['n'], $.a[?(@ > 1)], $.a[0,2], $)",
                        "[\"e1\",\"Bob\",[2,3],[1,3]," + INPUT + "]"),
                arguments("States.JsonToString($.o)", "\"{\\\"k\\\":[1,{\\\"x\\\":null}]}\""),
                arguments("States.JsonToString('q')", "\"\\\"q\\\"\""),
                arguments("States.StringToJson($.s)", "[1,\"t\"]"),
                arguments("States.StringToJson(States.JsonToString($.o))", "{\"k\":[1,{\"x\":null}]}"),
                arguments("States.Format('{}-{}-{}-{}:{}', $.n, 4, true, null, States.JsonToString($.a))", "\"Bob-4-true-null:[1,2,3]\""),
                arguments("States.Format('none')", "\"none\""));
    }

    @ParameterizedTest
    @MethodSource("calls")
    void evaluatesLiteralsPathsAndEachFunction(String function, String json) throws Exception {
        ParserUtils.validate(function);
        // Reading the expected text as a tree and printing it again normalizes spacing, so only
        // content is compared.
        assertEquals(MAPPER.readTree(json).toString(), MAPPER.writeValueAsString(evaluate(function)));
    }

    @ParameterizedTest
    @ValueSource(strings = {"", "Array(1)", "States.(1)", "States.Nope()", "States.Array", "States.Array(", "States.Array(1",
            "States.Array(1,)", "States.Array(1 2)", "States.Array(1) x", "States.Array('open)", "States.Array('end\\",
            "States.Array(#)", "States.Array(-)", "States.Array(99999999999999999999)", "States.Array($.a[)", "States.Array($..)",
            "States.Array($abc)", "States.Array($$$.a)", "States.Array($.a[?(@ > 1)", "States.Array($ .a)", "States.Array(States.Nope(1))"})
    void refusesBadSyntaxPathsAndFunctions(String function) {
        assertThrows(ParseException.class, () -> ParserUtils.validate(function));
        assertThrows(ParseException.class, () -> evaluate(function));
    }

    @Test
    void limitsNesting() throws Exception {
        // Ten nested calls pass and eleven fail, which pins the limit at exactly ten levels.
        ParserUtils.validate("States.Array(".repeat(10) + ")".repeat(10));
        assertThrows(ParseException.class, () -> ParserUtils.validate("States.Array(".repeat(11) + ")".repeat(11)));
    }

    @ParameterizedTest
    @ValueSource(strings = {"States.Format('{} {}', 1)", "States.Format('{}', 1, 2)", "States.Format($.a)", "States.Format()",
            "States.Format('{}', $.o)", "States.Format('{}', $.a)", "States.StringToJson('{x')", "States.StringToJson('{} 1')",
            "States.StringToJson(1)", "States.StringToJson()", "States.JsonToString(1, 2)", "States.JsonToString()"})
    void functionsRefuseBadArguments(String function) throws Exception {
        ParserUtils.validate(function);
        assertThrows(EvaluationException.class, () -> evaluate(function));
    }
}
