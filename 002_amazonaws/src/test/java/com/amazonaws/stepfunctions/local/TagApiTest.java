/*
 * Tags and untags a state machine and an activity through the same sequence. It then checks the
 * not-found error for an unknown ARN and that deleting an activity leaves no tags behind.
 */
package com.amazonaws.stepfunctions.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

class TagApiTest {

    /**
     * Renders the tag list as key=value pairs joined by spaces, in the order the server returns
     * them; an empty list gives "".
     */
    static String tags(SfnTestServer server, String arn) throws Exception {
        StringBuilder text = new StringBuilder();
        JsonNode tags = server.ok("ListTagsForResource", "{\"resourceArn\":\"" + arn + "\"}").get("tags");
        tags.forEach(t -> text.append(t.get("key").asText()).append('=').append(t.get("value").asText()).append(' '));
        return text.toString().trim();
    }

    @Test
    void tagsAndUntagsStateMachinesAndActivities() throws Exception {
        try (SfnTestServer server = SfnTestServer.start()) {
            String machine = server.createStateMachine("m", StateMachineApiTest.PASS);
            String activity = server.ok("CreateActivity", "{\"name\":\"act\"}").get("activityArn").asText();
            for (String arn : new String[] {machine, activity}) {
                // This call adds k=v and k2 with an empty value. The next call overwrites k to w,
                // and the untag removes k2, leaving only "k=w".
                server.ok("TagResource", "{\"resourceArn\":\"" + arn + "\",\"tags\":[{\"key\":\"k\",\"value\":\"v\"},{\"key\":\"k2\",\"value\":\"\"}]}");
                server.ok("TagResource", "{\"resourceArn\":\"" + arn + "\",\"tags\":[{\"key\":\"k\",\"value\":\"w\"}]}");
                server.ok("UntagResource", "{\"resourceArn\":\"" + arn + "\",\"tagKeys\":[\"k2\"]}");
                assertEquals("k=w", tags(server, arn));
            }
            // Appending x keeps a well-formed ARN that names no machine, so the server must answer
            // ResourceNotFound.
            SfnTestServer.Response missing = server.call("TagResource",
                    "{\"resourceArn\":\"" + machine + "x\",\"tags\":[{\"key\":\"k\",\"value\":\"v\"}]}");
            assertTrue(missing.body.get("__type").asText().endsWith("ResourceNotFound"), missing.body::toString);
            // Deleting the activity drops its tags.
            server.ok("DeleteActivity", "{\"activityArn\":\"" + activity + "\"}");
            assertEquals("", tags(server, activity));
        }
    }
}
