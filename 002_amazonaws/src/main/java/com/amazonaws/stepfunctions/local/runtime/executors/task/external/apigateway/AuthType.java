/*
 * Lists the three ways an API Gateway call can be authorized.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway;

public enum AuthType {
    NO_AUTH, IAM_ROLE, RESOURCE_POLICY
}
