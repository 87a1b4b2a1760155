/*
 * Turns one intrinsic call text into an Expression tree by recursive descent over a character
 * cursor, then hands the tree to Expression for function checks and, in evaluate, for evaluation.
 * The Reader is drained into text on the first parse only, and each later parse reuses that text
 * and restarts pos at zero, so validate and evaluate can both run on one instance. call reads a
 * name and its arguments, and argument chooses the kind of argument from the characters ahead.
 */
package com.amazonaws.asl.json.intrinsic.parser;

import com.amazonaws.asl.json.intrinsic.EvaluationContext;
import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Expression;
import com.amazonaws.asl.json.intrinsic.JsonPathVariable;
import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recursive-descent parser of one intrinsic function call:
 * <pre>
 * call     := "States." name "(" [ argument { "," argument } ] ")"
 * argument := call | path | 'string' | number | true | false | null
 * </pre>
 * A path starts with "$" (or "$$" for the context object) and ends at a "," or ")" outside brackets
 * and parentheses, or at whitespace. In a string, "\" makes the next character literal.
 */
public class IntrinsicFunctionParser {
    private static final String PREFIX = "States.";
    /**
     * The integer part is required, and groups 1 and 2 mark fraction and exponent: "-5", "2.5" and
     * "1e3" match, ".5" does not, and "5." matches only "5", leaving the '.' to fail later.
     */
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?");

    private final Reader reader;
    private String text;
    /**
     * The cursor is shared by all parsing methods and changed by each parse, so one instance
     * parses one text at a time.
     */
    private int pos;

    public IntrinsicFunctionParser(Reader reader) {
        this.reader = reader;
    }

    /**
     * Checks syntax, paths, function names and nesting; reads no variable.
     */
    public void validate(EvaluationContext context) throws ParseException {
        parse(context);
    }

    public Object evaluate(EvaluationContext context) throws ParseException, EvaluationException {
        return parse(context).evaluate(context);
    }

    private Expression parse(EvaluationContext context) throws ParseException {
        if (text == null) {
            try {
                // IOUtils reads the reader to its end once, and the cached text serves every later
                // call.
                text = IOUtils.toString(reader);
            } catch (IOException e) {
                throw new ParseException("Unable to read the intrinsic function: " + e.getMessage());
            }
        }
        pos = 0;
        skipSpace();
        Expression expression = call();
        skipSpace();
        // Whitespace around the call is allowed, but any other trailing character is an error,
        // e.g. "States.Array() x".
        if (pos < text.length())
            throw error("unexpected '" + text.charAt(pos) + "' after the function call");
        context.resetRecursionLevel();
        expression.validateFunction(context);
        return expression;
    }

    private Expression call() throws ParseException {
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '.' || text.charAt(pos) == '_'))
            pos++;
        String name = text.substring(start, pos);
        // Accepts "States.Format" but rejects "Format" and a bare "States."; the Expression gets
        // the name without the prefix.
        if (!name.startsWith(PREFIX) || name.length() == PREFIX.length())
            throw error("expected a function 'States.<name>' but found '" + name + "'");
        expect('(');
        List<Object> arguments = new ArrayList<>();
        skipSpace();
        // An immediate ')' gives an empty argument list; otherwise at least one argument must
        // follow.
        if (pos < text.length() && text.charAt(pos) == ')') {
            pos++;
        } else {
            do {
                // The loop continues on ',' and stops on ')'; a trailing comma as in "(1,)" sends
                // ')' to argument, where call fails on the empty name.
                arguments.add(argument());
            } while (next(",)") == ',');
        }
        return new Expression(name.substring(PREFIX.length()), arguments.toArray());
    }

    private Object argument() throws ParseException {
        skipSpace();
        if (pos >= text.length())
            throw error("unexpected end, expected an argument");
        char c = text.charAt(pos);
        if (c == '\'')
            return string();
        if (c == '$')
            return path();
        Matcher number = NUMBER.matcher(text).region(pos, text.length());
        if (number.lookingAt()) {
            pos = number.end();
            String value = number.group();
            try {
                // Whole numbers become Long and the rest become Double: "42" gives 42L and "4e2"
                // gives 400.0.
                return number.group(1) == null && number.group(2) == null ? (Object) Long.valueOf(value) : Double.valueOf(value);
            } catch (NumberFormatException e) {
                // Only Long.valueOf can fail on a matched number, for integers beyond the long
                // range.
                throw error("number out of range: " + value);
            }
        }
        for (String literal : new String[] {"true", "false", "null"}) {
            // Literals match as prefixes without checking the next character, so "trueX" reads
            // true and then fails at 'X'.
            if (text.startsWith(literal, pos)) {
                pos += literal.length();
                return literal.equals("null") ? null : Boolean.valueOf(literal);
            }
        }
        return call();
    }

    private String string() throws ParseException {
        StringBuilder value = new StringBuilder();
        for (pos++; pos < text.length(); pos++) {
            char c = text.charAt(pos);
            if (c == '\'') {
                pos++;
                return value.toString();
            }
            // A backslash makes the next character literal, so "\'" gives a quote; a backslash at
            // the very end is appended and the unterminated error follows.
            if (c == '\\' && ++pos < text.length())
                c = text.charAt(pos);
            value.append(c);
        }
        throw error("unterminated string");
    }

    private JsonPathVariable path() throws ParseException {
        // depth counts open brackets and parentheses, so the commas in "$.a[0,1]" stay in the
        // path, and quoted marks single-quoted segments where commas and brackets are ignored.
        int start = pos, depth = 0;
        boolean quoted = false;
        for (; pos < text.length(); pos++) {
            char c = text.charAt(pos);
            if (quoted) {
                if (c == '\\')
                    pos++;
                else if (c == '\'')
                    quoted = false;
            } else if (c == '\'') {
                quoted = true;
            } else if (c == '[' || c == '(') {
                depth++;
            } else if (c == ']' || c == ')') {
                // A closing bracket at depth zero belongs to the enclosing call, so the path stops
                // before it.
                if (depth == 0)
                    break;
                depth--;
            } else if (depth == 0 && (c == ',' || Character.isWhitespace(c))) {
                break;
            }
        }
        // Running out of text inside quotes or brackets is an error here; at depth zero the path
        // is complete and call reports the missing ')'.
        if (quoted || depth > 0)
            throw error("unterminated path");
        // The raw text, with its leading "$" or "$$", is checked at once, so bad paths fail during
        // parsing.
        JsonPathVariable variable = new JsonPathVariable(text.substring(start, pos));
        variable.validateSyntax();
        return variable;
    }

    private void expect(char expected) throws ParseException {
        next(String.valueOf(expected));
    }

    /**
     * Skips whitespace and consumes one of the expected characters.
     */
    private char next(String expected) throws ParseException {
        skipSpace();
        if (pos >= text.length())
            throw error("unexpected end, expected one of \"" + expected + "\"");
        char c = text.charAt(pos);
        if (expected.indexOf(c) < 0)
            throw error("unexpected '" + c + "', expected one of \"" + expected + "\"");
        pos++;
        return c;
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos++;
    }

    private ParseException error(String message) {
        return new ParseException("Invalid intrinsic function at position " + pos + ": " + message);
    }
}
