/*
 * Each constant implements one choice-rule comparison between x, the value PrimitiveRule read from
 * the input or execution context, and y, the operand as a JsonNode. For the "...Path" constants,
 * PrimitiveRule first resolves the operand path and converts the result with valueToTree, so they
 * simply delegate to their plain counterpart. A value of the wrong Java type gives false rather
 * than an error. Timestamp constants parse both sides through getDate and turn a parse failure
 * into false, while the Is... constants compare a type or presence test on x with the boolean in
 * y.
 */
package com.amazonaws.stepfunctions.local.model.definition.rules;

import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public enum ComparisonOperator {

    /**
     * Matches only when x is a String equal to y's text; for a non-text y, textValue() is null, so
     * equals gives false.
     */
    StringEquals {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return x instanceof String && x.equals(y.textValue());
        }
    },
    /**
     * y already holds the value the operand path pointed to, so the plain operator applies
     * unchanged.
     */
    StringEqualsPath {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return StringEquals.isMatched(x, y);
        }
    },

    /**
     * String.compareTo orders by UTF-16 code units, so "B" is less than "a" and "abc" is less than
     * "abd".
     */
    StringLessThan {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return x instanceof String && ((String)x).compareTo(y.textValue()) < 0;
        }
    },
    StringLessThanPath {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return StringLessThan.isMatched(x, y);
        }
    },

    StringGreaterThan {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return x instanceof String && ((String)x).compareTo(y.textValue()) > 0;
        }
    },
    StringGreaterThanPath {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return StringGreaterThan.isMatched(x, y);
        }
    },

    StringLessThanEquals {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return x instanceof String && ((String)x).compareTo(y.textValue()) <= 0;
        }
    },
    StringLessThanEqualsPath {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return StringLessThanEquals.isMatched(x, y);
        }
    },

    StringGreaterThanEquals {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return x instanceof String && ((String)x).compareTo(y.textValue()) >= 0;
        }
    },
    StringGreaterThanEqualsPath {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return StringGreaterThanEquals.isMatched(x, y);
        }
    },

    /**
     * Rejects a non-string x first, then passes x and y's text to StringMatcher.
     */
    StringMatches {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return x instanceof String && StringMatcher.isMatched((String)x, y.textValue());
        }
    },

    /**
     * Both sides are compared as double, so an integer 3 in the input equals 3.0 in the
     * definition.
     */
    NumericEquals {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return x instanceof Number && ((Number)x).doubleValue() == y.doubleValue();
        }
    },
    NumericEqualsPath {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return NumericEquals.isMatched(x, y);
        }
    },

    /**
     * Example: x = 2 and y = 2.5 give true; a string "2" in x gives false, because only Number
     * instances qualify.
     */
    NumericLessThan {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return x instanceof Number && ((Number)x).doubleValue() < y.doubleValue();
        }
    },
    NumericLessThanPath {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return NumericLessThan.isMatched(x, y);
        }
    },

    NumericGreaterThan {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return x instanceof Number && ((Number)x).doubleValue() > y.doubleValue();
        }
    },
    NumericGreaterThanPath {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return NumericGreaterThan.isMatched(x, y);
        }
    },

    /**
     * Inclusive bound: x = 5 and y = 5 match, as they do for NumericGreaterThanEquals.
     */
    NumericLessThanEquals {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return x instanceof Number && ((Number)x).doubleValue() <= y.doubleValue();
        }
    },
    NumericLessThanEqualsPath {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return NumericLessThanEquals.isMatched(x, y);
        }
    },

    NumericGreaterThanEquals {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return x instanceof Number && ((Number) x).doubleValue() >= y.doubleValue();
        }
    },
    NumericGreaterThanEqualsPath {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return NumericGreaterThanEquals.isMatched(x, y);
        }
    },

    /**
     * y.booleanValue() is autoboxed before equals; a non-boolean y node reads as false, so only x
     * = false can match it.
     */
    BooleanEquals {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return x instanceof Boolean && x.equals(y.booleanValue());
        }
    },
    BooleanEqualsPath {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return BooleanEquals.isMatched(x, y);
        }
    },

    /**
     * Compares instants, so 2020-01-01T10:00:00+02:00 equals 2020-01-01T08:00:00Z.
     */
    TimestampEquals {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            // Non-string values have to return False.
            if (!(x instanceof String)) {
                return false;
            }
            // A parse failure on either side becomes false instead of an error reaching the
            // caller.
            try {
                // Both values are parsed because they can carry different offsets.
                var dateX = getDate((String)x);
                var dateY = getDate(y.textValue());
                return dateX.isEqual(dateY);
            } catch (AwlParserException e) {
                return false;
            }
        }
    },
    /**
     * A referenced string arrives as a text node built by valueToTree, so getDate can read it
     * through textValue().
     */
    TimestampEqualsPath {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return TimestampEquals.isMatched(x, y);
        }
    },

    /**
     * isBefore compares instants, so 09:00+02:00 (07:00 UTC) is before 08:00Z.
     */
    TimestampLessThan {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            if (!(x instanceof String)) {
                return false;
            }
            try {
                var dateX = getDate((String)x);
                var dateY = getDate(y.textValue());
                return dateX.isBefore(dateY);
            } catch (AwlParserException e) {
                return false;
            }
        }
    },
    TimestampLessThanPath {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return TimestampLessThan.isMatched(x, y);
        }
    },

    TimestampGreaterThan {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            if (!(x instanceof String)) {
                return false;
            }
            try {
                var dateX = getDate((String)x);
                var dateY = getDate(y.textValue());
                return dateX.isAfter(dateY);
            } catch (AwlParserException e) {
                return false;
            }
        }
    },
    TimestampGreaterThanPath {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return TimestampGreaterThan.isMatched(x, y);
        }
    },

    /**
     * True when the two instants are equal or x comes earlier, that is, when x is not after y.
     */
    TimestampLessThanEquals {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            if (!(x instanceof String)) {
                return false;
            }
            try {
                var dateX = getDate((String)x);
                var dateY = getDate(y.textValue());
                return dateX.isEqual(dateY) || dateX.isBefore(dateY);
            } catch (AwlParserException e) {
                return false;
            }
        }
    },
    TimestampLessThanEqualsPath {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return TimestampLessThanEquals.isMatched(x, y);
        }
    },

    /**
     * True when the two instants are equal or x comes later, that is, when x is not before y.
     */
    TimestampGreaterThanEquals {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            if (!(x instanceof String)) {
                return false;
            }
            try {
                var dateX = getDate((String)x);
                var dateY = getDate(y.textValue());
                return dateX.isEqual(dateY) || dateX.isAfter(dateY);
            } catch (AwlParserException e) {
                return false;
            }
        }
    },
    TimestampGreaterThanEqualsPath {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return TimestampGreaterThanEquals.isMatched(x, y);
        }
    },

    /**
     * x is null when PrimitiveRule receives the literal input "null"; y's boolean decides whether
     * a null or a non-null x counts as a match.
     */
    IsNull {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            // IsNull is equivalent to the following if clauses:
            // - If y is true and x is null, it's True.
            // - If y is true and x is not null, it's False.
            // - If y is false and x is null, it's False.
            // - If y is false and x is not null, it's True.
            return (x == null && y.booleanValue())
                    || (x != null && !y.booleanValue());
        }
    },

    /**
     * PrimitiveRule passes true when reading the path raises no InvalidPathException and false
     * when it does, so this is plain equality between presence and y.
     */
    IsPresent {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            // "x" in this method represents the result of reading the JsonPath, so it is
            // always a boolean value.
            return (x instanceof Boolean && x.equals(y.booleanValue()));
        }
    },

    /**
     * True when "x is a Number" agrees with y; for example, x = "5" with y = false gives true.
     */
    IsNumeric {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return (x instanceof Number && y.booleanValue())
                    || (!(x instanceof Number) && !y.booleanValue());
        }
    },

    /**
     * Same pattern as IsNumeric, tested with String; a null x counts as not a string.
     */
    IsString {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return (x instanceof String && y.booleanValue())
                    || (!(x instanceof String) && !y.booleanValue());
        }
    },

    /**
     * Same pattern again with Boolean; a string "true" is not a Boolean, so it matches only when y
     * is false.
     */
    IsBoolean {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            return (x instanceof Boolean && y.booleanValue())
                    || (!(x instanceof Boolean) && !y.booleanValue());
        }
    },

    /**
     * Example: "2020-01-01T00:00:00Z" with y = true matches, while "2020-01-01" has no time or
     * offset, fails to parse, and matches only when y is false.
     */
    IsTimestamp {
        @Override
        public boolean isMatched(Object x, JsonNode y) {
            // If "x" cannot be parsed into a timestamp, the result is the negation of "y".
            if (!(x instanceof String)) {
                return !y.booleanValue();
            }
            try {
                getDate((String)x);
            } catch (AwlParserException e) {
                return !y.booleanValue();
            }
            return y.booleanValue();
        }
    };

    /**
     * Method implementations are explicitly written in the enum creation line due to
     * the fact that comparators need different procedures to operate on.
     * @param x input
     * @param y comparisonValue
     * @return result if matches or not
     */
    public abstract boolean isMatched(Object x, JsonNode y);

    /**
     * Accepts only ISO-8601 date-times with an offset or Z; the parse error is wrapped in
     * AwlParserException, which every timestamp constant catches.
     */
    private static ZonedDateTime getDate(String timestampVal)
            throws AwlParserException {
        try {
            return ZonedDateTime.parse(timestampVal,
                    DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        } catch (DateTimeParseException e) {
            throw new AwlParserException(e.getMessage(), e);
        }
    }
}
