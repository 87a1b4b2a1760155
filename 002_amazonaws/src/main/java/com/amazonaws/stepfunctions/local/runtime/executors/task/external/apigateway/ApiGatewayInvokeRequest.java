/*
 * Holds the inputs of an API Gateway call; Lombok @Data supplies getters, setters, equals,
 * hashCode and toString.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway;

import java.util.List;
import java.util.Map;

import lombok.Data;

import software.amazon.awssdk.http.SdkHttpMethod;

@Data
public class ApiGatewayInvokeRequest {

    /** Inputs **/
    private String apiEndpoint;
    private SdkHttpMethod method;
    private String stage;
    private String path;
    /**
     * Each header name maps to a list, so one name can carry several values.
     */
    private Map<String, List<String>> headers;
    private Map<String, List<String>> queryParameters;
    private Object requestBody;
    private AuthType authType;
}
