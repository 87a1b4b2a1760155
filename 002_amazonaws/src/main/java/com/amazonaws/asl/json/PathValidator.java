/*
 * Checks JSONPath-style strings in three ways. isValid and isValidParameterPath ask the Jayway
 * JsonPath library whether a path compiles; parameter paths may also be intrinsic function calls
 * or '$$' context-object paths. parseReferencePath runs its own character-by-character state
 * machine that accepts only field names and array indexes and returns them as PathStep objects. No
 * mutable state is shared, since each call builds its own step list, and checkReferencePath calls
 * the parser only for its exception.
 */
package com.amazonaws.asl.json;

import com.amazonaws.asl.json.intrinsic.ParserUtils;
import com.amazonaws.asl.json.intrinsic.parser.ParseException;
import com.jayway.jsonpath.InvalidPathException;
import com.jayway.jsonpath.JsonPath;

import java.util.LinkedList;
import java.util.List;

public class PathValidator {
    private static final char JSON_PATH_ROOT = '$';
    private static final String CONTEXT_OBJECT_ROOT = "$$";
    private static final String INTRINSIC_FUNCTION_ROOT = "States.";

    /**
     * Only '$' or a path starting '$.' or '$[' gets past the first check. The path is then read
     * against an empty JSON object, and a failure whose message lacks 'Invalid path' still counts
     * as valid, so '$.a', which finds nothing in '{}', returns true.
     */
    public static boolean isValid(String path) {
        if (!path.equals("$") && !path.startsWith("$.") && !path.startsWith("$["))
            return false;
        try {
            JsonPath.compile(path).read("{}");
            return true;
        } catch (InvalidPathException ipe) {
            return !ipe.getMessage().contains("Invalid path");
        }
    }

    /**
     * Three forms pass: a 'States.' call accepted by the intrinsic function parser, a '$$'
     * context-object path, or a '$' path. These paths are only compiled, never read, and they skip
     * the '$.'/'$[' prefix check that isValid applies.
     */
    public static boolean isValidParameterPath(String path) {
        if (path == null || path.isEmpty())
            return false;

        if (path.startsWith(INTRINSIC_FUNCTION_ROOT)) {
            try {
                ParserUtils.validate(path);
            } catch (ParseException e) {
                return false;
            }
            return true;
        }

        if (!path.startsWith(JSON_PATH_ROOT + ""))
            return false;

        if (path.startsWith(CONTEXT_OBJECT_ROOT)) {
            try {
                // Dropping the first '$' turns a context-object path such as '$$.a' into '$.a',
                // which JsonPath can compile.
                JsonPath.compile(path.substring(1));
            } catch (InvalidPathException ipe) {
                return false;
            }
            return true;
        } else {
            try {
                JsonPath.compile(path);
            } catch (InvalidPathException ipe) {
                return false;
            }
            return true;
        }
    }

    /**
     * Characters of JSONPath filter, wildcard and bracket syntax; an unquoted field name may hold
     * them only after a backslash.
     */
    private static boolean isSyntax(char c) {
        return c == '?' || c == '*' || c == '@' || c == ']';
    }

    // parsing states
    private enum States {
        /**
         * Each constant names what the parser expects next; ESCAPED and
         * ESCAPE_IN_QUOTED_FIELD_NAME take the next character literally and then return to the
         * unquoted or quoted name state.
         */
        START_PATH, SAW_DOLLAR, START_NAME_STEP, START_BRACKET_STEP,
        IN_FIELD_NAME, IN_ARRAY_INDEX, AFTER_BRACKET,
        IN_QUOTED_FIELD_NAME, ESCAPE_IN_QUOTED_FIELD_NAME, AFTER_QUOTED_FIELD_NAME,
        ESCAPED
    }

    /**
     * Parses and discards the steps, so an invalid path shows up only as the thrown exception.
     */
    public static void checkReferencePath(String path) throws InvalidReferencePathException {
        parseReferencePath(path);
    }

    /**
     * Reads one character per loop pass with no lookahead and adds a PathStep whenever a name or
     * index ends. For example, '$.a[0]['b']' yields the steps "a", 0, "b", and '$.a\.b' yields the
     * single step "a.b" because the backslash makes the dot part of the name.
     */
    public static List<PathStep> parseReferencePath(String path) throws InvalidReferencePathException {
        List<PathStep> steps = new LinkedList<PathStep>();
        States state = States.START_PATH;
        char c;
        int i = 0;
        StringBuilder step = new StringBuilder();
        if (path == null) {
            throw new InvalidReferencePathException("Reference path cannot be null");
        }
        while (i < path.length()) {
            c = path.charAt(i);
            switch (state) {
                case START_PATH:
                    if (c == '$') {
                        state = States.SAW_DOLLAR;
                        break;
                    }
                    throw new InvalidReferencePathException("Reference path didn't start with '$'");

                case SAW_DOLLAR:
                    switch (c) {
                        case '.':
                            state = States.START_NAME_STEP;
                            break;
                        case '[':
                            state = States.START_BRACKET_STEP;
                            break;
                        default:
                            throw new InvalidReferencePathException("Initial '$' must be followed by '.' or '['");
                    }
                    break;

                case START_NAME_STEP: // expecting a field name (first char after a dot)
                    step = new StringBuilder();
                    // A dot right after a dot would mean an empty name, so recursive-descent paths
                    // such as '$..a' are refused.
                    if (c == '.')
                        throw new InvalidReferencePathException("Illegal '..'");

                    if (isSyntax(c))
                        throw new InvalidReferencePathException("Illegal character '" + c + "' in Reference Path");

                    if (c == '\\') {
                        state = States.ESCAPED;
                        break;
                    }

                    state = States.IN_FIELD_NAME;
                    step.append(c);
                    break;

                case IN_FIELD_NAME: // in the middle of a field name
                    // A dot or '[' ends the current name and adds it as a step before the state
                    // changes, so a name is stored only once it is complete.
                    if (c == '.') {
                        state = States.START_NAME_STEP;
                        steps.add(new PathStep(step.toString()));
                        break;
                    }

                    if (c == '[') {
                        state = States.START_BRACKET_STEP;
                        steps.add(new PathStep(step.toString()));
                        break;
                    }

                    if (isSyntax(c))
                        throw new InvalidReferencePathException("Illegal character '" + c + "' in field name");

                    if (c == '\\') {
                        state = States.ESCAPED;
                        break;
                    }

                    step.append(c);
                    break;

                case START_BRACKET_STEP:
                    step = new StringBuilder();
                    // Only a digit or a single quote may open a bracket, so wildcards, filters and
                    // negative indexes all fail here.
                    if (Character.isDigit(c)) {
                        step.append(c);
                        state = States.IN_ARRAY_INDEX;
                        break;
                    }
                    if (c == '\'') {
                        state = States.IN_QUOTED_FIELD_NAME;
                        break;
                    }
                    throw new InvalidReferencePathException("'[' must be followed by ' or '['");

                case IN_ARRAY_INDEX:
                    if (Character.isDigit(c)) {
                        step.append(c);
                        break;
                    }

                    if (c == ']') {
                        // Leading zeros are accepted, so '[007]' gives index 7; a digit run too
                        // large for an int makes Integer.parseInt throw NumberFormatException
                        // instead.
                        steps.add(new PathStep(Integer.parseInt(step.toString())));
                        state = States.AFTER_BRACKET;
                        break;
                    }
                    throw new InvalidReferencePathException("Illegal character '" + c + "' in '[]' construct");

                case AFTER_BRACKET:
                    switch (c) {
                        case '.':
                            state = States.START_NAME_STEP;
                            break;
                        case '[':
                            state = States.START_BRACKET_STEP;
                            break;
                        default:
                            throw new InvalidReferencePathException("Illegal character '" + c + "' after ']'");
                    }
                    break;

                case IN_QUOTED_FIELD_NAME:
                    switch (c) {
                        case '\'':
                            steps.add(new PathStep(step.toString()));
                            state = States.AFTER_QUOTED_FIELD_NAME;
                            break;
                        case '\\':
                            state = States.ESCAPE_IN_QUOTED_FIELD_NAME;
                        default:
                            step.append(c);
                            break;
                    }
                    break;

                case AFTER_QUOTED_FIELD_NAME:
                    if (c == ']') {
                        state = States.AFTER_BRACKET;
                        break;
                    }
                    throw new InvalidReferencePathException("Illegal character '" + c + "' between ' and ']'");

                case ESCAPE_IN_QUOTED_FIELD_NAME:
                    state = States.IN_QUOTED_FIELD_NAME;
                    step.append(c);
                    break;

                case ESCAPED:
                    state = States.IN_FIELD_NAME;
                    step.append(c);
                    break;

                default:
                    throw new InvalidReferencePathException("Breakage in PathValidator for path: " + path);
            }
            // Every branch that does not throw breaks out of the switch to here, so each character
            // is consumed exactly once.
            i++;
        }

        // The final state decides completeness. A trailing name is added and falls through to the
        // accepting cases, and '$' alone returns an empty list. Anything else, such as '$.', '$[0'
        // or the empty string, is incomplete.
        switch (state) {
            case IN_FIELD_NAME:
                steps.add(new PathStep(step.toString()));
            case SAW_DOLLAR:
            case AFTER_BRACKET:
                break;
            default:
                throw new InvalidReferencePathException("Incomplete Reference Path");
        }
        return steps;
    }


}
