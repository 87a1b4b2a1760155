/*
 * A checked, message-only exception; IntrinsicFunctionParser prefixes its messages with the
 * failing cursor position.
 */
package com.amazonaws.asl.json.intrinsic.parser;

/**
 * The text is no valid intrinsic function call: bad syntax, a bad path, an unknown function or too deep nesting.
 */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
