/*
 * Static limit checks where null always passes; a payload is measured in bytes of
 * Limits.PAYLOAD_CHARSET, while an error and its cause are measured in chars.
 */
package com.amazonaws.stepfunctions.local.validation;

import com.amazonaws.stepfunctions.local.runtime.Limits;

/**
 * Size limits of payloads, errors and causes; null is within every limit.
 */
public class LimitValidator {

    public static boolean isPayloadOfValidSize(String payload) {
        // Non-ASCII text encodes to more bytes than chars, so a payload can fit by length yet fail
        // here.
        return payload == null || payload.getBytes(Limits.PAYLOAD_CHARSET).length <= Limits.MAX_PAYLOAD_SIZE_IN_BYTES;
    }

    public static boolean isErrorOfValidSize(String error) {
        return error == null || error.length() <= Limits.MAX_ERROR_LENGTH;
    }

    public static boolean isErrorCauseOfValidSize(String cause) {
        return cause == null || cause.length() <= Limits.MAX_ERROR_CAUSE_LENGTH;
    }
}
