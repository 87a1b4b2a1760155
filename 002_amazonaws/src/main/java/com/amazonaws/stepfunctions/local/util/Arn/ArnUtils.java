/*
 * Builds Step Functions ARN strings from a region, an account and names, and reads parts back out
 * of ARNs: a Lambda function name, whether an execution is express or standard, and empty region
 * or account slots that get filled in. All methods are static and stateless, and they share only
 * the two precompiled patterns.
 */
package com.amazonaws.stepfunctions.local.util.Arn;

import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.stepfunctions.local.http.Validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArnUtils {

    private static final String EXPRESS = "express";

    /**
     * Every part except the function name is optional, so a bare name such as my-fn also matches;
     * for arn:aws:lambda:us-east-1:123456789012:function:my-fn:$LATEST the functionName group is
     * my-fn.
     */
    private final static Pattern LAMBDA_PATTERN = Pattern.compile(
            "(arn:(aws[a-zA-Z-]*)?:lambda:)?" + // CHECKSTYLE IGNORE LineLength FOR NEXT 4 LINES
            "([a-z]{2}(-gov)?-[a-z]+-\\d{1}:)?" +
            "(\\d{12}:)?(function:)?" +
            "(?<functionName>[a-zA-Z0-9-_\\.]+)" +
            "(:(\\$LATEST|[a-zA-Z0-9-_]+))?");
    private final static Pattern INJECT_PATTERN = Pattern.compile("arn:aws:(states|lambda):([a-z0-9-]*):([0-9]*):(activity|function):.*");

    public static String createStateMachineArn(final String region, final String account, final String stateMachineName) {
        return String.format("arn:aws:states:%s:%s:stateMachine:%s", region, account, stateMachineName);
    }

    public static String createExecutionArn(final String region, final String account, final String executionType,
            final String stateMachineName, final String executionName) {
        return String.format("arn:aws:states:%s:%s:%s:%s:%s", region, account, executionType, stateMachineName, executionName);
    }

    public static String createActivityArn(final String region, final String account, final String activityName) {
        return String.format("arn:aws:states:%s:%s:activity:%s", region, account, activityName);
    }

    public static String parseFunctionName(final String functionArn) {
        final Matcher matcher = LAMBDA_PATTERN.matcher(functionArn);
        String functionName = null;

        // Keeps the name from the last match found, and returns null when nothing matches.
        while (matcher.find()) {
            functionName = matcher.group("functionName");
        }
        return functionName;
    }

    public static String injectRegionAndAccountId(String arn, final String accountId, final String region) {
        final Matcher matcher = INJECT_PATTERN.matcher(arn);
        if (matcher.matches()) {
            final String matchedRegion = matcher.group(2);
            if (matchedRegion.equals("")) {
                // The region is filled before the account because, when both slots are empty, the
                // first :: is the region slot. For example, arn:aws:states:::activity:a with
                // us-east-1 and 123 becomes arn:aws:states:us-east-1::activity:a and then
                // arn:aws:states:us-east-1:123:activity:a.
                arn = arn.replaceFirst("::", String.format(":%s:", region));
            }

            final String matchedAccountId = matcher.group(3);
            if (matchedAccountId.equals("")) {
                arn = arn.replaceFirst("::", String.format(":%s:", accountId));
            }
        }

        return arn;
    }

    public static StateMachineType getStateMachineTypeFromExecutionArn(final String executionArn) {
        Validation.validateArn(executionArn);
        // Index 5 is the segment after the account, where createExecutionArn puts the execution
        // type; any value other than express counts as standard.
        return EXPRESS.equals(executionArn.split(":")[5]) ? StateMachineType.EXPRESS : StateMachineType.STANDARD;
    }

}
