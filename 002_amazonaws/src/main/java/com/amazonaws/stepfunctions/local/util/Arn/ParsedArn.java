/*
 * Splits a Step Functions ARN for an activity, state machine or execution into its parts. It tries
 * three anchored patterns in turn and builds an instance from the first one that matches. The
 * typed getters check the resource type before returning a part, so asking an activity ARN for its
 * execution name throws instead of returning the wrong field.
 */
package com.amazonaws.stepfunctions.local.util.Arn;

import com.amazonaws.swf.base.types.extensions.enums.ResourceType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ParsedArn {

    /**
     * fromArn tries these in array order; the three patterns differ only in the literal resource
     * type and, for executions, a trailing qualifier group.
     */
    private static final Pattern[] VALID_PATTERNS;
    /**
     * The activity and state machine patterns have six capturing groups and the execution pattern
     * has seven, so a group count above six marks the pattern that has a qualifier.
     */
    public static final int QUALIFIER_MATCHER_GROUP = 6;

    static {
        final String activityArnPattern = new StringBuilder()
                .append("^arn:")
                .append("(?<partition>aws):")
                .append("(?<service>states):")
                .append("(?<region>.*):")
                .append("(?<accountId>.*):")
                .append("(?<resourceType>").append(ResourceType.activity).append("):")
                .append("(?<resource>.*)")
                .append("$")
                .toString();

        final String stateMachineArnPattern = new StringBuilder()
                .append("^arn:")
                .append("(?<partition>aws):")
                .append("(?<service>states):")
                .append("(?<region>.*):")
                .append("(?<accountId>.*):")
                .append("(?<resourceType>").append(ResourceType.stateMachine).append("):")
                .append("(?<resource>.*)")
                .append("$")
                .toString();

        // Greedy groups put the last colon-separated segment in qualifier:
        // arn:aws:states:us-east-1:123:execution:sm:run1 gives resource sm and qualifier run1.
        final String executionArnPattern = new StringBuilder()
                .append("^arn:")
                .append("(?<partition>aws):")
                .append("(?<service>states):")
                .append("(?<region>.*):")
                .append("(?<accountId>.*):")
                .append("(?<resourceType>").append(ResourceType.execution).append("):")
                .append("(?<resource>.*):")
                .append("(?<qualifier>.*)")
                .append("$")
                .toString();

        VALID_PATTERNS = new Pattern[]{
                Pattern.compile(activityArnPattern),
                Pattern.compile(stateMachineArnPattern),
                Pattern.compile(executionArnPattern)
        };
    }

    private String arn;
    private String partition;
    private String service;
    private String region;
    private String accountId;
    private String resource;
    private String resourceType;
    /**
     * Stays null unless the ARN matched the execution pattern.
     */
    private String qualifier;

    public static ParsedArn fromArn(final String arn) {
        ParsedArn parsedArn = null;

        // A null ARN yields null, as does an ARN that matches no pattern, rather than an
        // exception, so callers must check the result.
        if(arn == null) {
            return parsedArn;
        }

        for(Pattern pattern : VALID_PATTERNS) {
            final Matcher m = pattern.matcher(arn);

            if(m.matches()) {
                final ParsedArnBuilder builder = builder().arn(arn)
                        .partition(m.group("partition"))
                        .service(m.group("service"))
                        .region(m.group("region"))
                        .accountId(m.group("accountId"))
                        .resource(m.group("resource"))
                        .resourceType(m.group("resourceType"));

                if (hasQualifier(m)) {
                    builder.qualifier(m.group("qualifier"));
                }
                parsedArn = builder.build();
                // Stops at the first matching pattern, so array order decides which one wins.
                break;
            }
        }
        return parsedArn;
    }

    private static boolean hasQualifier(final Matcher m) {
        return m.groupCount() > QUALIFIER_MATCHER_GROUP;
    }

    public boolean isActivityArn() {
        return ResourceType.activity.toString().equals(resourceType);
    }

    public boolean isStateMachineArn() {
        return ResourceType.stateMachine.toString().equals(resourceType);
    }

    public boolean isExecutionArn() {
        return ResourceType.execution.toString().equals(resourceType);
    }

    public String getActivityName() {
        if (!isActivityArn()) {
            throw createUnsupportedOperationException(resourceType, "ActivityName");
        }
        return getResource();
    }

    /**
     * Execution ARNs are accepted too, because their resource segment holds the state machine name
     * while the execution name sits in the qualifier.
     */
    public String getStateMachineName() {
        if (!isStateMachineArn() && !isExecutionArn()) {
            throw createUnsupportedOperationException(resourceType, "StateMachineName");
        }
        return getResource();
    }

    public String getExecutionName() {
        if (!isExecutionArn()) {
            throw createUnsupportedOperationException(resourceType, "ExecutionName");
        }
        return getQualifier();
    }

    /**
     * The message names the actual resource type, for example 'activity' does not have the
     * 'ExecutionName' property.
     */
    private static UnsupportedOperationException createUnsupportedOperationException(final String resourceType,
            final String propertyName) {
        return new UnsupportedOperationException(String.format("'%s' does not have the '%s' property", resourceType, propertyName));
    }

}
