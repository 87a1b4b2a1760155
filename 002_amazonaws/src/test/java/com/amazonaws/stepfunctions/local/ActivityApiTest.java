/*
 * Walks one activity through its whole life against a freshly started local server: create with a
 * tag, describe, list, delete, then a describe that must fail. The ARN from the create answer is
 * reused in every later request body, so each call depends on the one before it. The server stops
 * when the try block ends.
 */
package com.amazonaws.stepfunctions.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

class ActivityApiTest {

    @Test
    void createsDescribesListsAndDeletesActivities() throws Exception {
        try (SfnTestServer server = SfnTestServer.start()) {
            JsonNode created = server.ok("CreateActivity", "{\"name\":\"worker\",\"tags\":[{\"key\":\"k\",\"value\":\"v\"}]}");
            String arn = created.get("activityArn").asText();
            String body = "{\"activityArn\":\"" + arn + "\"}";
            JsonNode described = server.ok("DescribeActivity", body);
            assertEquals("worker", described.get("name").asText());
            // The two values are compared as JSON nodes, so describe must return the same
            // creationDate value, with the same number type, that create returned.
            assertEquals(created.get("creationDate"), described.get("creationDate"));
            assertEquals(arn, server.ok("ListActivities", "{}").at("/activities/0/activityArn").asText());
            server.ok("DeleteActivity", body);
            assertEquals(0, server.ok("ListActivities", "{}").get("activities").size());
            SfnTestServer.Response gone = server.call("DescribeActivity", body);
            assertTrue(gone.body.get("__type").asText().endsWith("ActivityDoesNotExist"), gone.body::toString);
        }
    }
}
