/*
 * Works out how many seconds a Wait state pauses, using one of four sources checked in a fixed
 * order: Seconds, Timestamp, SecondsPath, TimestampPath. Timestamps are measured against the
 * clock's current time, and the path forms read their value from the state's JSON input. Negative
 * or unparsable values are reported as AwlParserException.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jayway.jsonpath.InvalidPathException;
import com.jayway.jsonpath.JsonPath;

import java.time.Clock;
import java.time.DateTimeException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WaitStateDefinition extends TransitionStateDefinition {

    @JsonIgnore
    private final Clock clock;

    @JsonProperty(value = "Seconds")
    private Long seconds = null;

    @JsonProperty(value = "Timestamp")
    private String timestamp = null;

    @JsonProperty(value = "SecondsPath")
    private String secondsPath = null;

    @JsonProperty(value = "TimestampPath")
    private String timestampPath = null;

    public WaitStateDefinition() {
        this.clock = Clock.systemDefaultZone();
    }

    public long getTimeDelay(String input) throws AwlParserException {
        // Stays 0 when none of the four fields is set, so such a state does not wait.
        long delayInSeconds = 0;

        // Only the first non-null field in this chain is used; later ones are ignored even if they
        // are also set.
        if (seconds != null) {
            if (seconds < 0) {
                throw new AwlParserException("The Seconds parameter cannot be negative: " + seconds);
            }
            delayInSeconds = seconds;
        } else if (timestamp != null) {
            try {
                // A timestamp already in the past gives a negative count, which is returned as is;
                // only Seconds and SecondsPath are checked for negatives.
                delayInSeconds = getSecondsUntil(timestamp);
            } catch (DateTimeException | ArithmeticException e) {
                throw new AwlParserException(
                    "The Timestamp parameter does not reference a valid ISO-8601 extended offset date-time format string: " + timestamp);
            }
        } else if (secondsPath != null) {
            // Path forms need something to read from, so a JSON null input is rejected before
            // JsonPath runs.
            validateInput(input);
            String secondsStringValue = null;
            try {
                // The value is turned into text first. A number 30 becomes "30" and parses to 30,
                // while 1.5 or "abc" throw NumberFormatException and are reported below.
                secondsStringValue = JsonPath.read(input, secondsPath).toString();
                delayInSeconds = Long.valueOf(secondsStringValue);
                if (delayInSeconds < 0) {
                    // This AwlParserException is not one of the caught types, so it leaves the
                    // method unchanged.
                    throw new AwlParserException("The SecondsPath parameter references a negative value: " + secondsPath + " == " + delayInSeconds);
                }
            } catch (InvalidPathException e) {
                throw new AwlParserException("The SecondsPath parameter does not reference an input value: " + secondsPath);
            } catch (NumberFormatException e) {
                throw new AwlParserException(
                    "The SecondsPath parameter cannot be parsed as a long value: " + secondsPath + " == " + secondsStringValue);
            }
        } else if (timestampPath != null) {
            // TimestampPath follows the same null-input rule as SecondsPath before reading the
            // value.
            validateInput(input);
            String timestampStringValue = null;
            try {
                timestampStringValue = JsonPath.read(input, timestampPath);
                delayInSeconds = getSecondsUntil(timestampStringValue);
            } catch (InvalidPathException e) {
                throw new AwlParserException("The TimestampPath parameter does not reference an input value: " + timestampPath);
            } catch (DateTimeException | ArithmeticException e) {
                throw new AwlParserException(
                    "The TimestampPath parameter does not reference a valid ISO-8601 extended offset date-time format string: " + timestampPath + " == " +
                    timestampStringValue);
            }
        }

        return delayInSeconds;
    }

    private long getSecondsUntil(String timestampVal) throws AwlParserException {
        try {
            // ISO_OFFSET_DATE_TIME requires an explicit offset such as Z or +01:00; a value
            // without one fails to parse.
            ZonedDateTime expireTime = ZonedDateTime.parse(timestampVal, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
            // until counts whole seconds and drops any fraction, so a target 2.9 seconds ahead
            // gives 2.
            return ZonedDateTime.now(clock).until(expireTime, ChronoUnit.SECONDS);
        } catch (DateTimeException | ArithmeticException e) {
            throw new AwlParserException(e.getMessage(), e);
        }
    }

    private void validateInput(String input) throws AwlParserException {
        // Compares the raw input text, so only the exact JSON literal null is caught here.
        if ("null".equals(input)) {
            throw new AwlParserException("Unable to apply Path transformation to null input.");
        }
    }

    @Override
    public StateExecutor getExecutor(SfnLocalComponent sfnLocalComponent) {
        return sfnLocalComponent.waitStateExecutor();
    }

    @Override
    public HistoryEventType getStateEnteredEventType() {
        return HistoryEventType.WaitStateEntered;
    }

}
