/*
 * Starts a server with account and region options and checks three things: the generated activity
 * ARN carries them, a plain list call answers with an array, and an unknown operation name is
 * refused with UnsupportedOperation.
 */
package com.amazonaws.stepfunctions.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ServerStartTest {

    @Test
    void startsOnTheChosenPortAndAnswers() throws Exception {
        try (SfnTestServer server = SfnTestServer.start("--aws-account", "111122223333", "--aws-region", "eu-west-1")) {
            String arn = server.ok("CreateActivity", "{\"name\":\"worker\"}").get("activityArn").asText();
            assertEquals("arn:aws:states:eu-west-1:111122223333:activity:worker", arn);
            assertTrue(server.ok("ListStateMachines", "{}").get("stateMachines").isArray());
            // The name goes into the X-Amz-Target header as AWSStepFunctions.NoSuchOperation.
            SfnTestServer.Response unknown = server.call("NoSuchOperation", "{}");
            assertTrue(unknown.body.get("__type").asText().endsWith("UnsupportedOperation"), unknown.body::toString);
        }
    }
}
