/*
 * Runs intrinsic functions end to end on an SfnTestServer started once for the class. A one-state
 * Pass machine puts function calls in its Parameters. An execution is started and awaited, and its
 * output or failure details are checked. Syntax errors must be refused at CreateStateMachine with
 * InvalidDefinition. A path absent from the input fails only at run time with States.Runtime,
 * naming the path in the cause.
 */
package com.amazonaws.asl.json.intrinsic;

import static com.amazonaws.stepfunctions.local.SfnTestServer.MAPPER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.stepfunctions.local.SfnTestServer;
import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class IntrinsicFunctionServerTest {
    private static SfnTestServer server;

    @BeforeAll
    static void start() throws Exception {
        // Shared by every test and closed in stop; the tests use distinct machine names.
        server = SfnTestServer.start();
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    private static String passWith(String parameters) {
        // Keys ending in .$ hold intrinsic calls that are evaluated, not copied, and the result
        // becomes the state's output.
        return "{\"StartAt\":\"P\",\"States\":{\"P\":{\"Type\":\"Pass\",\"Parameters\":" + parameters + ",\"End\":true}}}";
    }

    @Test
    void passStateComputesEveryFunction() throws Exception {
        String arn = server.createStateMachine("intrinsics", passWith("{"
                + "\"greeting.$\":\"States.Format('Hi {}, it\\\\'s {} in {}', $.name, 3, $$.Execution.Name)\","
                + "\"json.$\":\"States.JsonToString(States.Array($.obj, -1.5, true, null, States.StringToJson($.text)))\","
                + "\"parsed.$\":\"States.StringToJson($.text)\"}"));
        String execution = server.ok("StartExecution", MAPPER.createObjectNode().put("stateMachineArn", arn)
                .put("name", "run1").put("input", "{\"name\":\"Bob\",\"obj\":{\"k\":[1,2]},\"text\":\"{\\\"a\\\":1}\"}")
                .toString()).get("executionArn").asText();
        JsonNode described = server.awaitExecution(execution);
        assertEquals("SUCCEEDED", described.get("status").asText(), described::toString);
        assertEquals(MAPPER.readTree("{\"greeting\":\"Hi Bob, it's 3 in run1\","
                        + "\"json\":\"[{\\\"k\\\":[1,2]},-1.5,true,null,{\\\"a\\\":1}]\",\"parsed\":{\"a\":1}}"),
                MAPPER.readTree(described.get("output").asText()));
    }

    @Test
    void badFunctionsAreRefusedAndAbsentPathFailsTheRun() throws Exception {
        String deep = "States.Array(".repeat(11) + ")".repeat(11);
        for (String bad : new String[] {"States.Nope($.a)", deep, "States.Array($.a[)", "States.Format('x'", "States.Array(#)"}) {
            SfnTestServer.Response response = server.call("CreateStateMachine", MAPPER.createObjectNode()
                    .put("name", "bad").put("roleArn", "arn:aws:iam::123456789012:role/DummyRole")
                    .put("definition", passWith("{\"v.$\":" + MAPPER.writeValueAsString(bad) + "}")).toString());
            assertEquals(400, response.status, bad);
            assertTrue(response.body.toString().contains("InvalidDefinition"), response.body::toString);
        }
        String arn = server.createStateMachine("absent", passWith("{\"v.$\":\"States.Array($.missing)\"}"));
        String execution = server.startExecution(arn, "{}");
        assertEquals("FAILED", server.awaitExecution(execution).get("status").asText());
        JsonNode failed = server.ok("GetExecutionHistory", MAPPER.createObjectNode().put("executionArn", execution)
                .put("reverseOrder", true).toString()).get("events").get(0).get("executionFailedEventDetails");
        assertEquals("States.Runtime", failed.get("error").asText());
        assertTrue(failed.get("cause").asText().contains("$.missing"), failed::toString);
    }
}
