/*
 * Exercises the execution API end to end over HTTP, with each method on its own server: it runs
 * and stops executions, lists them by status, pages through history, repeats a named start, and
 * checks Parallel output order and the event chain after a caught error. Executions run
 * asynchronously, so results are read through awaitExecution or after a sleep. Long Wait states
 * keep executions RUNNING while they are stopped or listed.
 */
package com.amazonaws.stepfunctions.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import org.junit.jupiter.api.Test;

class ExecutionApiTest {

    /**
     * Builds the request body for calls keyed by an execution ARN; the ARN is inserted without
     * JSON escaping.
     */
    static String exe(String arn) {
        return "{\"executionArn\":\"" + arn + "\"}";
    }

    @Test
    void runsListsDescribesAndStopsExecutions() throws Exception {
        try (SfnTestServer server = SfnTestServer.start()) {
            String pass = server.createStateMachine("pass", "{\"StartAt\":\"A\",\"States\":{"
                    + "\"A\":{\"Type\":\"Pass\",\"Result\":\"x\",\"ResultPath\":\"$.r\",\"Next\":\"B\"},\"B\":{\"Type\":\"Pass\",\"End\":true}}}");
            String done = server.startExecution(pass, "{\"a\":1}");
            // Everything up to the last colon is fixed by the default region, the default account
            // and the machine name; only the generated execution name after it varies.
            assertEquals("arn:aws:states:us-east-1:123456789012:execution:pass:", done.substring(0, done.lastIndexOf(':') + 1));
            JsonNode described = server.awaitExecution(done);
            assertEquals("SUCCEEDED", described.get("status").asText());
            // A's Result "x" is placed at $.r inside the input {"a":1}, giving {"a":1,"r":"x"}. B
            // has no Result, so it passes that on unchanged, and the output is compared as a
            // compact JSON string.
            assertEquals("{\"a\":1,\"r\":\"x\"}", described.get("output").asText());
            assertTrue(described.get("stopDate").isNumber());

            // A 100 second Wait keeps both executions RUNNING for the rest of the method, so the
            // stop and the status filter act on live executions.
            String wait = server.createStateMachine("wait", "{\"StartAt\":\"W\",\"States\":{\"W\":{\"Type\":\"Wait\",\"Seconds\":100,\"End\":true}}}");
            String stopped = server.startExecution(wait, "{}");
            String running = server.startExecution(wait, "{}");
            assertTrue(server.ok("StopExecution", "{\"executionArn\":\"" + stopped + "\",\"error\":\"E\"}").get("stopDate").isNumber());
            assertEquals("ABORTED", server.ok("DescribeExecution", exe(stopped)).get("status").asText());
            // Only the second execution is still RUNNING after the first was stopped, so the
            // filtered list holds exactly one entry.
            JsonNode list = server.ok("ListExecutions", "{\"stateMachineArn\":\"" + wait + "\",\"statusFilter\":\"RUNNING\"}");
            assertEquals(1, list.get("executions").size());
            assertEquals(running, list.at("/executions/0/executionArn").asText());

            assertEquals("pass", server.ok("DescribeStateMachineForExecution", exe(done)).get("name").asText());

            // ExecutionStarted, 2 x (StateEntered, StateExited), ExecutionSucceeded: pages of 4 and 2.
            JsonNode first = server.ok("GetExecutionHistory", "{\"executionArn\":\"" + done + "\",\"maxResults\":4}");
            assertEquals(4, first.get("events").size());
            assertEquals("ExecutionStarted", first.at("/events/0/type").asText());
            JsonNode second = server.ok("GetExecutionHistory", "{\"executionArn\":\"" + done + "\",\"nextToken\":\""
                    + first.get("nextToken").asText() + "\"}");
            assertEquals("ExecutionSucceeded", second.at("/events/1/type").asText());
            // The final page either omits nextToken or sets it to null; both count as no further
            // page.
            assertFalse(second.has("nextToken") && !second.get("nextToken").isNull());

            // Keeps the same state machine prefix but uses a name that was never started, so the
            // lookup must fail with ExecutionDoesNotExist.
            String missing = done.substring(0, done.lastIndexOf(':') + 1) + "nope";
            assertTrue(server.call("DescribeExecution", exe(missing)).body.get("__type").asText().endsWith("ExecutionDoesNotExist"));
        }
    }

    @Test
    void repeatedStartOfARunningExecutionStartsNothing() throws Exception {
        try (SfnTestServer server = SfnTestServer.start()) {
            String wait = server.createStateMachine("wait", "{\"StartAt\":\"W\",\"States\":{\"W\":{\"Type\":\"Wait\",\"Seconds\":100,\"End\":true}}}");
            String start = "{\"stateMachineArn\":\"" + wait + "\",\"name\":\"once\",\"input\":\"{}\"}";
            String arn = server.ok("StartExecution", start).get("executionArn").asText();
            // A second StartExecution with the identical name and input must answer with the first
            // execution's ARN.
            assertEquals(arn, server.ok("StartExecution", start).get("executionArn").asText());
            // The pause gives any duplicate run time to log events. The history must still hold
            // just two events, ExecutionStarted and the Wait state's entry, because the 100 second
            // wait never exits.
            Thread.sleep(200);
            assertEquals(2, server.ok("GetExecutionHistory", exe(arn)).get("events").size());
        }
    }

    @Test
    void parallelOutputIsInBranchOrder() throws Exception {
        try (SfnTestServer server = SfnTestServer.start()) {
            // The first branch waits 1 s before its Pass, so it finishes after the second. The
            // output must still list the branch results in branch order, ["first","second"].
            String parallel = server.createStateMachine("par", "{\"StartAt\":\"P\",\"States\":{\"P\":{\"Type\":\"Parallel\",\"End\":true,\"Branches\":["
                    + "{\"StartAt\":\"W\",\"States\":{\"W\":{\"Type\":\"Wait\",\"Seconds\":1,\"Next\":\"F\"},\"F\":{\"Type\":\"Pass\",\"Result\":\"first\",\"End\":true}}},"
                    + "{\"StartAt\":\"S\",\"States\":{\"S\":{\"Type\":\"Pass\",\"Result\":\"second\",\"End\":true}}}]}}}");
            JsonNode described = server.awaitExecution(server.startExecution(parallel, "{}"));
            assertEquals("[\"first\",\"second\"]", described.get("output").asText(), described::toString);
        }
    }

    @Test
    void caughtErrorExitChainsFromTheFailedAttempt() throws Exception {
        try (SfnTestServer server = SfnTestServer.start()) {
            String caught = server.createStateMachine("caught", "{\"StartAt\":\"P\",\"States\":{\"P\":{\"Type\":\"Parallel\",\"End\":true,"
                    + "\"Catch\":[{\"ErrorEquals\":[\"States.ALL\"],\"Next\":\"S\"}],"
                    + "\"Branches\":[{\"StartAt\":\"F\",\"States\":{\"F\":{\"Type\":\"Fail\",\"Error\":\"E\"}}}]},\"S\":{\"Type\":\"Succeed\"}}}");
            // The only branch fails with error E. The Parallel state's catcher routes States.ALL
            // to Succeed state S, so the execution succeeds after a failed attempt.
            String arn = server.startExecution(caught, "{}");
            server.awaitExecution(arn);
            JsonNode events = server.ok("GetExecutionHistory", exe(arn)).get("events");
            // The catcher's exit event follows ParallelStateFailed (id 5) and chains from it.
            assertEquals("ParallelStateFailed", events.at("/4/type").asText(), events::toString);
            assertEquals(5, events.at("/5/previousEventId").asInt(), events::toString);
        }
    }
}
