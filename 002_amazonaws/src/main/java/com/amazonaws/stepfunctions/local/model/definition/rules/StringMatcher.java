/*
 * Translates the wildcard pattern into a regex, quoting each literal run so that characters like
 * '.' or '(' match themselves, then matches the whole value.
 */
package com.amazonaws.stepfunctions.local.model.definition.rules;

import java.util.regex.Pattern;

/**
 * Choice StringMatches: '*' matches any run of characters, "\*" a literal '*', "\\" a literal '\'.
 */
public class StringMatcher {

    public static boolean isMatched(String value, String pattern) {
        if (pattern == null) {
            // A null pattern matches nothing, but a null value with a pattern throws from matcher.
            return false;
        }
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // A backslash makes any following character literal, and a lone backslash at the end
            // stays a literal backslash.
            if (c == '\\' && i + 1 < pattern.length()) {
                literal.append(pattern.charAt(++i));
            } else if (c == '*') {
                regex.append(Pattern.quote(literal.toString())).append(".*");
                literal.setLength(0);
            } else {
                literal.append(c);
            }
        }
        regex.append(Pattern.quote(literal.toString()));
        // Example: "a*.txt" becomes a quoted "a", then ".*", then a quoted ".txt"; DOTALL lets '*'
        // also span line breaks.
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(value).matches();
    }
}
