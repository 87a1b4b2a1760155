/*
 * Wraps a JSONPath reference in which a '$$' prefix marks the execution context object. getPath
 * drops one '$', so '$$.a' becomes '$.a', and validateSyntax compiles that form, re-raising
 * Jayway's InvalidPathException as a ParseException with the same message.
 */
package com.amazonaws.asl.json.intrinsic;

import com.amazonaws.asl.json.intrinsic.parser.ParseException;
import com.jayway.jsonpath.InvalidPathException;
import com.jayway.jsonpath.JsonPath;

public class JsonPathVariable {
    private final String jsonPath;

    public JsonPathVariable(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public String getPath() {
        return isContextObject() ? jsonPath.substring(1) : jsonPath;
    }

    public boolean isContextObject() {
        return jsonPath.startsWith("$$");
    }

    public void validateSyntax() throws ParseException {
        try {
            JsonPath.compile(getPath());
        } catch (InvalidPathException ipe) {
            throw new ParseException(ipe.getMessage());
        }
    }
}
