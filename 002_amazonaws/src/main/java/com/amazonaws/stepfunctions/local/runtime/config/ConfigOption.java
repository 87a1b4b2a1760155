/*
 * Describes one configuration setting: its display name, command-line short and long names,
 * environment variable name, description and current value. It converts the value to a string,
 * float or integer on request. isSet tells a value given through setValue apart from the
 * constructor default.
 */
package com.amazonaws.stepfunctions.local.runtime.config;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;

public class ConfigOption<T> {
    private @Getter String name;
    private @Getter String cmdShortName;
    private @Getter String cmdLongName;
    /**
     * Starts at 1. Only the explicit constructor lowers it to 0, when the value is null, which
     * marks the option as a flag taking no argument.
     */
    private @Getter int numOfArgs = 1;
    private @Getter String envName;
    private @Getter String description;
    private @Getter boolean isSet = false;
    private @Getter T value;

    public ConfigOption(String name, String cmdShortName, String cmdLongName,
                         String envName, String description, T value) {
        this.name = name;
        this.cmdLongName = cmdLongName;
        this.cmdShortName = cmdShortName;
        this.envName = envName;
        this.description = description;
        this.value = value;
        if (this.value == null) {
            this.numOfArgs = 0;
        }
    }

    /**
     * Derives every other name from the display name. For "Wait Time Scale", toCamelCase turns the
     * first word into "wait" and the other words are appended unchanged, giving "waitTimeScale".
     * The long name becomes "wait-time-scale" and the environment name becomes "WAIT_TIME_SCALE".
     */
    public ConfigOption(String name, String description, T value) {
        List<String> words = Arrays.asList(name.split("\\s+"));
        this.cmdShortName = toCamelCase(words.get(0)) +
                words.subList(1, words.size()).stream().collect(Collectors.joining(""));
        this.name = name;
        this.cmdLongName = words.stream().map(word -> word.toLowerCase())
                .collect(Collectors.joining("-"));
        this.envName = words.stream().map(word -> word.toUpperCase())
                .collect(Collectors.joining("_"));
        this.description = description;
        this.value = value;
    }

    public void setValue(T value) {
        this.value = value;
        this.isSet = true;
    }

    public String getStringValue() {
        if (value == null) {
            return null;
        } else {
            return String.valueOf(value);
        }
    }

    public Float getFloatValue() {
        if (value == null) {
            return null;
        } else {
            // A value that is not a Float is parsed from its string form; text that does not parse
            // throws NumberFormatException, and the same holds for getIntegerValue.
            if (value instanceof Float) return (Float) value;
            else return new Float(String.valueOf(value));
        }
    }

    public Integer getIntegerValue() {
        if (value == null) {
            return null;
        } else {
            if (value instanceof Integer) return (Integer) value;
            else return new Integer(String.valueOf(value));
        }
    }

    public boolean hasArg() {
        return numOfArgs > 0;
    }

    /**
     * Lowercases leading uppercase letters until the first lowercase letter, then copies the rest
     * unchanged; non-letters before that point are dropped. So "URLPath" becomes "urlpath" and
     * "2Fast" becomes "fast".
     */
    public static String toCamelCase(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }

        StringBuilder sb = new StringBuilder();
        boolean isStart = true;

        for (char c : str.toCharArray()) {
            if (isStart) {
                if (Character.isUpperCase(c)) {
                    sb.append(Character.toLowerCase(c));
                } else if (Character.isLowerCase(c)) {
                    isStart = false;
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
