/*
 * Describes one service integration: service and API names that ServiceAPIRegistry joins into its
 * key, input validation that throws ServiceError, and request fields to pass as strings.
 */
package com.amazonaws.states.connectors;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Set;

/**
 * A service integration that a Task state can name as arn:aws:states:::SERVICE:API.
 */
public interface ServiceAPI {

    String serviceName();

    String apiName();

    /** Checks a Task's Parameters against the API's request shape. */
    void validateInput(JsonNode input) throws ServiceError;

    /** Request fields whose JSON object values are passed on as strings. */
    Set<String> objectFieldToString();
}
