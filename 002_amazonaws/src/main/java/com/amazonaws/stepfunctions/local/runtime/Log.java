/*
 * Writes timestamped lines to standard output. Each line is wrapped in the escape sequence for its
 * level and followed by COLOR_RESET. Every method prefixes the local time in the form yyyy-MM-dd
 * HH:mm:ss.SSS. The overloads differ only in the sequence they use and in how they build the
 * message.
 */
package com.amazonaws.stepfunctions.local.runtime;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class Log {
    private static final String COLOR_RESET = "\u001B[0m";
    private static final String COLOR_RED = "\u001B[0;31m";
    private static final String COLOR_YELLOW = "\u001B[0;33m";
    private static final String COLOR_GREEN = "\u001B[0;32m";

    /**
     * DateTimeFormatter is immutable, so one static instance serves all threads.
     */
    private static final DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Prints the text as given, without String.format, so a % in it is kept.
     */
    public static void info(String info) {
        System.out.print(COLOR_RESET);
        System.out.println(String.format("%s: %s", dateFormat.format(LocalDateTime.now()), info));
        System.out.print(COLOR_RESET);
    }

    /**
     * String.format runs on the caller's format first, so a bad format throws from here instead of
     * logging.
     */
    public static void info(String format, Object... args) {
        System.out.print(COLOR_RESET);
        System.out.println(String.format("%s: %s", dateFormat.format(LocalDateTime.now()), String.format(format, args)));
        System.out.print(COLOR_RESET);
    }

    public static void success(String format, Object... args) {
        System.out.print(COLOR_GREEN);
        System.out.println(String.format("%s: %s", dateFormat.format(LocalDateTime.now()), String.format(format, args)));
        System.out.print(COLOR_RESET);
    }

    public static void warn(String format, Object... args) {
        System.out.print(COLOR_YELLOW);
        System.out.println(String.format("%s: %s", dateFormat.format(LocalDateTime.now()), String.format(format, args)));
        System.out.print(COLOR_RESET);
    }

    /**
     * Chosen over the varargs form when only a string is passed, so the text is not formatted.
     */
    public static void error(String error) {
        System.out.print(COLOR_RED);
        System.out.println(String.format("%s: %s", dateFormat.format(LocalDateTime.now()), error));
        System.out.print(COLOR_RESET);
    }

    public static void error(Throwable throwable) {
        System.out.print(COLOR_RED);
        System.out.println(String.format("%s: error occurs %s", dateFormat.format(LocalDateTime.now()), throwable.getMessage()));
        System.out.print(COLOR_RESET);
    }

    /**
     * Chosen over the varargs error overload when the second argument is a Throwable. It prints
     * the message, the word "because" and the throwable's message, with no stack trace.
     */
    public static void error(String error, Throwable throwable) {
        System.out.print(COLOR_RED);
        System.out.println(String.format("%s: %s because %s", dateFormat.format(LocalDateTime.now()), error, throwable.getMessage()));
        System.out.print(COLOR_RESET);
    }

    public static void error(String format, Object... args) {
        System.out.print(COLOR_RED);
        System.out.println(String.format("%s: %s", dateFormat.format(LocalDateTime.now()), String.format(format, args)));
        System.out.print(COLOR_RESET);
    }
}
