/*
 * Runs the server in the same JVM the way main does and talks to it only over HTTP, so the API
 * tests exercise the real request parsing and error encoding. start picks a port, passes it with
 * the caller's options to StepFunctionsLocal.start, and wraps the result. call sends one JSON
 * request and reads the answer; ok, createStateMachine, startExecution and awaitExecution are
 * built on it. close stops the server, so instances belong in try-with-resources.
 */
package com.amazonaws.stepfunctions.local;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the server as main does, on a free port, and sends it requests over HTTP.
 */
public final class SfnTestServer implements AutoCloseable {
    /**
     * One shared Jackson mapper, used to parse answers and to build request bodies in the helpers
     * and the tests.
     */
    public static final ObjectMapper MAPPER = new ObjectMapper();

    public final int port;
    public final StepFunctionsLocal local;

    /**
     * Holds the status code and parsed body of one answer; body is a NullNode, not null, when the
     * answer was empty.
     */
    public static final class Response {
        public final int status;
        public final JsonNode body;

        Response(int status, JsonNode body) {
            this.status = status;
            this.body = body;
        }
    }

    private SfnTestServer(int port, StepFunctionsLocal local) {
        this.port = port;
        this.local = local;
    }

    public static int freePort() {
        // Binding port 0 lets the OS pick a free port. The socket closes at the end of the try,
        // which releases the port for the server to bind.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a server with "--port <free port>" and the given options. */
    public static SfnTestServer start(String... options) throws Exception {
        return start(freePort(), options);
    }

    /** Starts a server on the given port, e.g. to point "--step-functions-endpoint" at the server itself. */
    public static SfnTestServer start(int port, String... options) throws Exception {
        // The port flag comes first, followed by the caller's options in their given order.
        List<String> args = new ArrayList<>(Arrays.asList("--port", String.valueOf(port)));
        args.addAll(Arrays.asList(options));
        StepFunctionsLocal local = new StepFunctionsLocal();
        local.start(args.toArray(new String[0]));
        return new SfnTestServer(port, local);
    }

    /** Sends one API call; json may be null for an empty body. */
    public Response call(String operation, String json) throws IOException {
        // Every operation is a POST to the root path; the operation name travels only in the
        // X-Amz-Target header, as AWSStepFunctions.<operation>.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-amz-json-1.0");
        connection.setRequestProperty("X-Amz-Target", "AWSStepFunctions." + operation);
        try (OutputStream out = connection.getOutputStream()) {
            // A null json is sent as an empty body, not as the text "null".
            out.write((json == null ? "" : json).getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        // For status 400 and up, HttpURLConnection throws from getInputStream, so the error body
        // is read from getErrorStream instead, which may return null.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] body = in == null ? new byte[0] : in.readAllBytes();
            // An empty body becomes a NullNode so callers always get a JsonNode back; calling get
            // on it returns null.
            return new Response(status, body.length == 0 ? MAPPER.nullNode() : MAPPER.readTree(body));
        }
    }

    /** Sends one API call and expects it to succeed. */
    public JsonNode ok(String operation, String json) throws IOException {
        Response response = call(operation, json);
        // The message is built only on failure and shows the operation with the body, so the
        // server's error type and text appear in the failure report.
        assertEquals(200, response.status, () -> operation + " answered " + response.body);
        return response.body;
    }

    /** Creates a state machine with the given definition and returns its ARN. */
    public String createStateMachine(String name, String definition) throws IOException {
        // Uses a fixed placeholder role ARN in the account-and-name form that role validation
        // accepts.
        return ok("CreateStateMachine", MAPPER.createObjectNode()
                .put("name", name)
                .put("definition", definition)
                .put("roleArn", "arn:aws:iam::123456789012:role/DummyRole")
                .toString()).get("stateMachineArn").asText();
    }

    /** Starts an execution and returns its ARN. */
    public String startExecution(String stateMachineArn, String input) throws IOException {
        return ok("StartExecution", MAPPER.createObjectNode()
                .put("stateMachineArn", stateMachineArn)
                .put("input", input)
                .toString()).get("executionArn").asText();
    }

    /** Polls DescribeExecution until the execution is no longer RUNNING (at most 20 s). */
    public JsonNode awaitExecution(String executionArn) throws Exception {
        // After 20 s the last description is returned even if the execution is still RUNNING, so a
        // stuck execution fails the caller's status assertion instead of hanging.
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            JsonNode described = ok("DescribeExecution",
                    MAPPER.createObjectNode().put("executionArn", executionArn).toString());
            if (!"RUNNING".equals(described.get("status").asText()) || System.currentTimeMillis() > deadline) {
                return described;
            }
            // Polling every 50 ms allows roughly 400 calls before the deadline.
            Thread.sleep(50);
        }
    }

    @Override
    public void close() {
        local.stop();
    }
}
