/*
 * Retry settings layered on the inherited error matching, with a backoff delay for each retry.
 */
package com.amazonaws.stepfunctions.local.model.definition;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExponentialRetryPolicy extends ErrorHandlingPolicy {

    @JsonProperty("IntervalSeconds")
    private int intervalSeconds = 1;

    @JsonProperty("MaxAttempts")
    private int maxAttempts = 3;

    @JsonProperty("BackoffRate")
    private double backoffRate = 2.0;

    public int getNextRetryDelaySeconds(int numOfRetries) {
        // With the default maxAttempts of 3, retry 4 returns -1.
        if (numOfRetries > maxAttempts) {
            return -1;
        }
        // With defaults, retries 1, 2 and 3 wait 1, 2 and 4 seconds; the product is truncated
        // toward zero.
        return (int)(intervalSeconds * Math.pow(backoffRate, numOfRetries - 1));
    }
}
