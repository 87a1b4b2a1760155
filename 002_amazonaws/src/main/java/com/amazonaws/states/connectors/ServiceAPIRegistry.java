/*
 * Maps service and API name pairs to integrations in a ConcurrentHashMap, so registration and
 * lookup may run on several threads.
 */
package com.amazonaws.states.connectors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The known service integrations, keyed by service name and API name, e.g. ("sqs",
 * "sendMessage.waitForTaskToken"). A new registry is empty.
 */
public class ServiceAPIRegistry {

    private final Map<String, ServiceAPI> apis = new ConcurrentHashMap<>();

    private static String key(String serviceName, String apiName) {
        // Example: ("sqs", "sendMessage") gives the key "sqs:sendMessage".
        return serviceName + ":" + apiName;
    }

    public void register(ServiceAPI api) {
        // Registering the same pair again replaces the earlier API.
        apis.put(key(api.serviceName(), api.apiName()), api);
    }

    /** Returns null when nothing is registered under these names. */
    public ServiceAPI getAPI(String serviceName, String apiName) {
        return apis.get(key(serviceName, apiName));
    }

    public boolean isRegistered(String serviceName, String apiName) {
        return getAPI(serviceName, apiName) != null;
    }
}
