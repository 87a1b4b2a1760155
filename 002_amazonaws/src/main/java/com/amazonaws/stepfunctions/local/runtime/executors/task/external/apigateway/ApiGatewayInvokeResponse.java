/*
 * Holds the result of an API Gateway call; it is built through Lombok's builder, and @Data adds
 * accessors, equals, hashCode and toString.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ApiGatewayInvokeResponse {

    /** Outputs **/
    private Object responseBody;
    private Map<String, List<String>> headers;
    private Integer statusCode;
    private String statusText;
}
