package com.amazonaws.asl.json.intrinsic;

import com.amazonaws.asl.json.intrinsic.function.ArrayFunction;
import com.amazonaws.asl.json.intrinsic.function.JsonToStringFunction;
import com.amazonaws.asl.json.intrinsic.function.StringFormatFunction;
import com.amazonaws.asl.json.intrinsic.function.StringToJsonFunction;
import com.amazonaws.asl.json.intrinsic.parser.IntrinsicFunctionParser;
import com.amazonaws.asl.json.intrinsic.parser.ParseException;

import java.io.StringReader;
import java.util.Arrays;
import java.util.function.Supplier;

public class ParserUtils {

    /**
     * Shared by all calls. Only these four functions resolve by name.
     */
    private static final FunctionFactory functionFactory =
            new  FunctionFactory(Arrays.asList(new JsonToStringFunction(), new StringToJsonFunction(),
                                                new StringFormatFunction(), new ArrayFunction()));
    /**
     * Check if the input string is a valid Intrinsic function.
     *
     * @param value Intrinsic function
     * @throws ParseException
     */
    public static void validate(String value) throws ParseException {
        IntrinsicFunctionParser parser = new IntrinsicFunctionParser(new StringReader(value));
        // Validation never reads variables, so no input or supplier is given. A new context per
        // call starts the nesting counter at 0.
        EvaluationContext evaluationContext = new EvaluationContext(null ,null, functionFactory);
        parser.validate(evaluationContext);
    }

    /**
     * Evaluate the Intrinsic function.
     *
     * @param value Intrinsic function
     * @param input value referenced by JsonPath variables- '$' char
     * @param executionContextStringSupplier execution context referenced by JsonPath variables- '$$' char
     * @return result of the evaluation
     * @throws EvaluationException
     * @throws ParseException
     */
    public static Object evaluate(String value, String input, Supplier<String> executionContextStringSupplier) throws EvaluationException, ParseException {
        // A new parser and context per call, so nesting counts do not carry over between
        // evaluations.
        IntrinsicFunctionParser parser = new IntrinsicFunctionParser(new StringReader(value));
        EvaluationContext evaluationContext = new EvaluationContext(input, executionContextStringSupplier, functionFactory);
        return parser.evaluate(evaluationContext);
    }

}
