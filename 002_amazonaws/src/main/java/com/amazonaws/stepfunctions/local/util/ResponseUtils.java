/*
 * Helpers for Lambda invoke results: decode the payload bytes as UTF-8 text, and flag text that
 * fails the size limit check.
 */
package com.amazonaws.stepfunctions.local.util;

import com.amazonaws.services.lambda.model.InvokeResult;
import com.amazonaws.stepfunctions.local.validation.LimitValidator;

import java.nio.charset.StandardCharsets;

public class ResponseUtils {

    public static String getLambdaPayload(InvokeResult lambdaResult) {
        String payload = null;
        if (lambdaResult.getPayload() != null) {
            // Decoding advances the buffer's position, so the same payload buffer reads as empty
            // on a second call.
            payload = StandardCharsets.UTF_8.decode(lambdaResult.getPayload()).toString();
        }

        return payload;
    }

    public static boolean invalidPayload(String payload) {
        // A null payload counts as valid, so an absent body is never flagged.
        return payload != null && !LimitValidator.isPayloadOfValidSize(payload);
    }
}
