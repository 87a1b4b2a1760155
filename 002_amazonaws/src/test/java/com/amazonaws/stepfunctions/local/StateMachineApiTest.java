/*
 * Covers the state machine API on a live server: it creates standard and express machines,
 * describes, updates, pages through the list and deletes. It then checks that two hundred
 * concurrent creates of a long definition all succeed. PASS and ROLE are shared with the other API
 * tests as a minimal valid definition and role.
 */
package com.amazonaws.stepfunctions.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import org.junit.jupiter.api.Test;

class StateMachineApiTest {

    /**
     * One Pass state that ends at once. Describe is expected to return this text exactly, so its
     * spacing must stay as written.
     */
    static final String PASS = "{\"StartAt\":\"A\",\"States\":{\"A\":{\"Type\":\"Pass\",\"End\":true}}}";
    static final String ROLE = "arn:aws:iam::123456789012:role/DummyRole";

    /**
     * Body for the calls that take only a state machine ARN; the value is inserted without JSON
     * escaping.
     */
    static String arn(String arn) {
        return "{\"stateMachineArn\":\"" + arn + "\"}";
    }

    @Test
    void createsDescribesUpdatesListsAndDeletesStateMachines() throws Exception {
        try (SfnTestServer server = SfnTestServer.start()) {
            // writeValueAsString turns the definition into a quoted, escaped JSON string, because
            // the request carries the definition as text, not as a nested object.
            JsonNode created = server.ok("CreateStateMachine", "{\"name\":\"std\",\"definition\":" + SfnTestServer.MAPPER.writeValueAsString(PASS)
                    + ",\"roleArn\":\"" + ROLE + "\",\"tags\":[{\"key\":\"team\",\"value\":\"a\"}]}");
            String std = created.get("stateMachineArn").asText();
            assertEquals("arn:aws:states:us-east-1:123456789012:stateMachine:std", std);
            assertTrue(created.get("creationDate").isNumber(), created::toString);
            String express = server.ok("CreateStateMachine", "{\"name\":\"exp\",\"type\":\"EXPRESS\",\"definition\":"
                    + SfnTestServer.MAPPER.writeValueAsString(PASS) + ",\"roleArn\":\"" + ROLE + "\"}").get("stateMachineArn").asText();

            JsonNode described = server.ok("DescribeStateMachine", arn(express));
            assertEquals("EXPRESS", described.get("type").asText());
            assertEquals("ACTIVE", described.get("status").asText());
            assertEquals(PASS, described.get("definition").asText());

            // Inserts "Result":1 before "End", giving
            // {"StartAt":"A","States":{"A":{"Type":"Pass","Result":1,"End":true}}}, which differs
            // from PASS only there.
            String newDefinition = PASS.replace("\"End\"", "\"Result\":1,\"End\"");
            JsonNode updated = server.ok("UpdateStateMachine", "{\"stateMachineArn\":\"" + std + "\",\"definition\":"
                    + SfnTestServer.MAPPER.writeValueAsString(newDefinition) + ",\"roleArn\":\"arn:aws:iam::123456789012:role/Other\"}");
            assertTrue(updated.get("updateDate").isNumber());
            described = server.ok("DescribeStateMachine", arn(std));
            assertEquals(newDefinition, described.get("definition").asText());
            assertEquals("arn:aws:iam::123456789012:role/Other", described.get("roleArn").asText());
            // An update that repeats the definition still takes the new role.
            server.ok("UpdateStateMachine", "{\"stateMachineArn\":\"" + std + "\",\"definition\":"
                    + SfnTestServer.MAPPER.writeValueAsString(newDefinition) + ",\"roleArn\":\"" + ROLE + "\"}");
            assertEquals(ROLE, server.ok("DescribeStateMachine", arn(std)).get("roleArn").asText());
            // The update keeps the machine's tags.
            assertEquals("team", server.ok("ListTagsForResource", "{\"resourceArn\":\"" + std + "\"}").at("/tags/0/key").asText());

            // Two machines exist, so a page of one holds one machine and must carry nextToken "1";
            // passing that token back returns the other machine.
            JsonNode page = server.ok("ListStateMachines", "{\"maxResults\":1}");
            assertEquals(1, page.get("stateMachines").size());
            assertEquals("1", page.get("nextToken").asText());
            assertEquals(1, server.ok("ListStateMachines", "{\"nextToken\":\"1\"}").get("stateMachines").size());

            // Delete answers 200, but the machine stays visible with status DELETING, and starting
            // an execution on it is refused with StateMachineDeleting.
            server.ok("DeleteStateMachine", arn(std));
            assertEquals("DELETING", server.ok("DescribeStateMachine", arn(std)).get("status").asText());
            SfnTestServer.Response start = server.call("StartExecution", arn(std));
            assertTrue(start.body.get("__type").asText().endsWith("StateMachineDeleting"), start.body::toString);
        }
    }

    @Test
    void concurrentCreatesEachValidateTheirOwnDefinition() throws Exception {
        // Builds a chain of 31 Pass states, S0 to S30. Each names the next in Next and S30 ends,
        // so every create has a long definition to check.
        StringBuilder chain = new StringBuilder("{\"StartAt\":\"S0\",\"States\":{");
        for (int i = 0; i < 30; i++) {
            chain.append("\"S").append(i).append("\":{\"Type\":\"Pass\",\"Next\":\"S").append(i + 1).append("\"},");
        }
        String definition = chain.append("\"S30\":{\"Type\":\"Pass\",\"End\":true}}}").toString();
        // Sixteen threads send 200 creates with distinct names c0 to c199, so many validations of
        // the same definition overlap on the server.
        ExecutorService threads = Executors.newFixedThreadPool(16);
        try (SfnTestServer server = SfnTestServer.start()) {
            List<Future<String>> answers = new ArrayList<>();
            for (int i = 0; i < 200; i++) {
                String name = "c" + i;
                answers.add(threads.submit(() -> server.createStateMachine(name, definition)));
            }
            for (Future<String> answer : answers) {
                // createStateMachine asserts the 200 answer; a refusal surfaces here.
                answer.get();
            }
        } finally {
            // The pool is shut down in finally, so its threads end even when starting the server
            // or one of the creates fails.
            threads.shutdown();
        }
    }
}
