package com.amazonaws.stepfunctions.local.runtime.executors.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.services.lambda.runtime.Context;
import com.amazonaws.services.lambda.runtime.RequestHandler;
import com.amazonaws.stepfunctions.local.SfnTestServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.elasticmq.NodeAddress;
import org.elasticmq.rest.sqs.SQSRestServer;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;
import stubs.Jobs;
import stubs.LambdaStandIn;

/** Task states run through the server against in-process stand-ins (Lambda, the job services, the server itself). */
class TaskStateExecutorsTest {
    private static final String FN = "arn:aws:lambda:us-east-1:123456789012:function:";
    private static final BlockingQueue<String> TOKENS = new LinkedBlockingQueue<>();
    private static LambdaStandIn lambda;
    private static Jobs jobs;
    private static SfnTestServer server;
    private static SQSRestServer sqs;
    private static int sqsPort;
    /**
     * Appended to "m" and incremented on every CreateStateMachine, so no two machines share a name
     * across tests.
     */
    private static int names;

    /** The Lambda function: echoes its input, fails on "fail", sleeps on "sleep", hands on "token". */
    public static class Fn implements RequestHandler<Map<String, Object>, Object> {
        /**
         * The checks run in order, so an input holding both "fail" and "sleep" fails without
         * sleeping. Any other input comes back wrapped under "echo", which is why the tests read
         * /echo/x.
         */
        public Object handleRequest(Map<String, Object> in, Context context) {
            if (in.containsKey("fail")) {
                throw new IllegalStateException(String.valueOf(in.get("fail")));
            }
            if (in.containsKey("sleep")) {
                try {
                    // The value is in milliseconds, so {"sleep":3000} outlasts the TimeoutSeconds
                    // of 1 in lambdaErrorsAreRetriedCaughtAndMapped.
                    Thread.sleep(((Number) in.get("sleep")).longValue());
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and goes on to echo the input, so an interrupted
                    // sleep still ends in a normal return.
                    Thread.currentThread().interrupt();
                }
            }
            if (in.containsKey("token")) {
                // A waitForTaskToken invocation puts its token here, and
                // callbackIntegrationWaitsForTheTokenItSent polls it and sends it back.
                TOKENS.add((String) in.get("token"));
            }
            return Map.of("echo", in);
        }
    }

    @BeforeAll
    static void start() throws Exception {
        // Port 0 asks for any free port. The actual port is read back through port() to build the
        // endpoint flags below.
        lambda = LambdaStandIn.start(0, Map.of("fn", Fn.class.getName()));
        jobs = Jobs.start(0, "123456789012");
        // The SQS port is chosen before ElasticMQ starts so that the address it reports, and so
        // the queue URLs it hands out, use that same port. waitUntilStarted blocks until it
        // accepts requests.
        sqsPort = SfnTestServer.freePort();
        sqs = SQSRestServerBuilder.withPort(sqsPort).withServerAddress(new NodeAddress("http", "localhost", sqsPort, ""))
                .withAWSAccountId("123456789012").start();
        sqs.waitUntilStarted();
        int port = SfnTestServer.freePort();
        server = SfnTestServer.start(port, "--wait-time-scale", "0.01",
                "--lambda-endpoint", "http://localhost:" + lambda.port(),
                "--eks-endpoint", "http://localhost:" + jobs.port(),
                "--sqs-endpoint", "http://localhost:" + sqsPort,
                "--step-functions-endpoint", "http://localhost:" + port);
        ServiceTaskStateExecutor.POLL_INTERVAL_MILLISECONDS = 50;
    }

    @AfterAll
    static void stop() {
        server.close();
        lambda.stop();
        jobs.stop();
        sqs.stopAndWait();
    }

    /**
     * Builds a machine whose single state A is a Task on resource and ends the execution. fields
     * is spliced in just before "End", so it must be empty or end with a comma, as in
     * "\"TimeoutSeconds\":1,".
     */
    private static String task(String resource, String fields) {
        return "{\"StartAt\":\"A\",\"States\":{\"A\":{\"Type\":\"Task\",\"Resource\":\"" + resource + "\"," + fields + "\"End\":true}}}";
    }

    /**
     * Creates a machine of the given type (STANDARD or EXPRESS) named m0, m1 and so on, and
     * returns the stateMachineArn from the answer.
     */
    private static String machine(String definition, String type) throws Exception {
        return server.ok("CreateStateMachine", SfnTestServer.MAPPER.createObjectNode().put("name", "m" + names++)
                .put("definition", definition).put("type", type)
                .put("roleArn", "arn:aws:iam::123456789012:role/R").toString()).get("stateMachineArn").asText();
    }

    /**
     * Returns as soon as the execution starts, so a test can act as worker or callback sender
     * before calling end.
     */
    private static String start(String definition, String input) throws Exception {
        return server.startExecution(machine(definition, "STANDARD"), input);
    }

    /** Runs a STANDARD machine to its end: DescribeExecution's answer plus "events" (the history types) and "failure". */
    private static JsonNode run(String definition, String input) throws Exception {
        return end(start(definition, input));
    }

    /**
     * Waits for the execution to finish, then adds two entries to DescribeExecution's answer: the
     * history event types in order, and under "failure" the executionFailedEventDetails of the
     * last event. When the execution did not fail, path yields a missing node, so /failure/error
     * reads as an empty string.
     */
    private static JsonNode end(String executionArn) throws Exception {
        ObjectNode described = (ObjectNode) server.awaitExecution(executionArn);
        JsonNode events = server.ok("GetExecutionHistory", "{\"executionArn\":\"" + executionArn + "\"}").get("events");
        ArrayNode types = described.putArray("events");
        events.forEach(event -> types.add(event.get("type").asText()));
        described.set("failure", events.get(events.size() - 1).path("executionFailedEventDetails"));
        return described;
    }

    /**
     * The output field holds JSON as a string, so it is parsed again into a tree for at() lookups.
     */
    private static JsonNode output(JsonNode described) throws Exception {
        return SfnTestServer.MAPPER.readTree(described.get("output").asText());
    }

    /**
     * Takes the next task of the activity as worker "w" and keeps only its token. Taking it is
     * what moves the activity to started.
     */
    private static String token(String activityArn) throws Exception {
        return server.ok("GetActivityTask", "{\"activityArn\":\"" + activityArn + "\",\"workerName\":\"w\"}").get("taskToken").asText();
    }

    @Test
    void lambdaFunctionTaskReturnsTheFunctionsOutput() throws Exception {
        JsonNode done = run(task(FN + "fn", ""), "{\"x\":1}");
        assertEquals("SUCCEEDED", done.get("status").asText(), done::toString);
        assertEquals(1, output(done).at("/echo/x").asInt());
        // Lists the whole history in order, so any extra or missing event the executor emits
        // breaks this comparison.
        assertEquals("[\"ExecutionStarted\",\"TaskStateEntered\",\"LambdaFunctionScheduled\",\"LambdaFunctionStarted\","
                + "\"LambdaFunctionSucceeded\",\"TaskStateExited\",\"ExecutionSucceeded\"]", done.get("events").toString());
    }

    @Test
    void lambdaErrorsAreRetriedCaughtAndMapped() throws Exception {
        // Retry matches only the Java exception name, so States.Timeout skips Retry and goes
        // straight to Catch. Catch's States.ALL takes both errors and moves to the Pass state C.
        // The caught executions therefore succeed, with the error kept under $.err in their
        // output.
        String definition = "{\"StartAt\":\"A\",\"States\":{\"A\":{\"Type\":\"Task\",\"Resource\":\"" + FN + "fn\",\"TimeoutSeconds\":1,"
                + "\"Retry\":[{\"ErrorEquals\":[\"java.lang.IllegalStateException\"],\"IntervalSeconds\":1,\"MaxAttempts\":2}],"
                + "\"Catch\":[{\"ErrorEquals\":[\"States.ALL\"],\"ResultPath\":\"$.err\",\"Next\":\"C\"}],\"End\":true},"
                + "\"C\":{\"Type\":\"Pass\",\"End\":true}}}";
        // A function error is named by its errorType, retried, then caught with the payload as cause.
        JsonNode failed = run(definition, "{\"fail\":\"boom\"}");
        assertEquals("java.lang.IllegalStateException", output(failed).at("/err/Error").asText(), failed::toString);
        assertTrue(output(failed).at("/err/Cause").asText().contains("boom"));
        // One first attempt plus MaxAttempts 2 retries gives 3 failures, and the third goes to
        // Catch.
        assertEquals(3, countOf(failed, "LambdaFunctionFailed"));
        // A function running past TimeoutSeconds times out; Retry does not match States.Timeout.
        JsonNode slow = run(definition, "{\"sleep\":3000}");
        assertEquals("States.Timeout", output(slow).at("/err/Error").asText(), slow::toString);
        // Exactly one LambdaFunctionTimedOut event, because the timeout is not retried.
        assertEquals(1, countOf(slow, "LambdaFunctionTimedOut"));
        // A call Lambda refuses is named after the client's exception.
        JsonNode missing = run(task(FN + "missing", ""), "{}");
        // This state has no Catch, so the error ends the execution and is read from the
        // execution's failure details.
        assertEquals("Lambda.ResourceNotFoundException", missing.at("/failure/error").asText(), missing::toString);
        // lambda:invoke maps a function error the same way, as a failed submission.
        JsonNode invoked = run(task("arn:aws:states:::lambda:invoke", "\"Parameters\":{\"FunctionName\":\"fn\",\"Payload\":{\"fail\":\"x\"}},"), "{}");
        assertEquals("java.lang.IllegalStateException", invoked.at("/failure/error").asText(), invoked::toString);
        // Through the lambda:invoke integration the error is recorded once as TaskSubmitFailed,
        // not as LambdaFunctionFailed, and this task has no Retry.
        assertEquals(1, countOf(invoked, "TaskSubmitFailed"));
    }

    /**
     * Counts entries of the type list that end built, comparing each name exactly.
     */
    private static int countOf(JsonNode described, String type) {
        int count = 0;
        for (JsonNode event : described.get("events")) {
            count += type.equals(event.asText()) ? 1 : 0;
        }
        return count;
    }

    @Test
    void activityWorkerReceivesTheInputAndEndsTheTask() throws Exception {
        String activity = server.ok("CreateActivity", "{\"name\":\"work\"}").get("activityArn").asText();
        // HeartbeatSeconds 5 leaves time for the worker's heartbeat below before the task times
        // out.
        String execution = start(task(activity, "\"HeartbeatSeconds\":5,"), "{\"a\":1}");
        JsonNode task = server.ok("GetActivityTask", "{\"activityArn\":\"" + activity + "\",\"workerName\":\"w\"}");
        // The worker receives the execution input unchanged, as a JSON string.
        assertEquals("{\"a\":1}", task.get("input").asText());
        String token = task.get("taskToken").asText();
        server.ok("SendTaskHeartbeat", "{\"taskToken\":\"" + token + "\"}");
        // The output is a JSON string inside the request JSON, hence the double escaping. With no
        // ResultPath it replaces the state's input and becomes the execution output.
        server.ok("SendTaskSuccess", "{\"taskToken\":\"" + token + "\",\"output\":\"{\\\"done\\\":true}\"}");
        JsonNode done = end(execution);
        assertEquals("SUCCEEDED", done.get("status").asText(), done::toString);
        assertTrue(output(done).get("done").asBoolean());
    }

    @Test
    void activityFailureTimeoutsAndTokenRules() throws Exception {
        String activity = server.ok("CreateActivity", "{\"name\":\"rules\"}").get("activityArn").asText();
        String failing = start(task(activity, ""), "{}");
        // The worker's own error and cause become the execution's failure, since the task has no
        // Catch.
        server.ok("SendTaskFailure", "{\"taskToken\":\"" + token(activity) + "\",\"error\":\"MyError\",\"cause\":\"why\"}");
        JsonNode failed = end(failing);
        assertEquals("MyError", failed.at("/failure/error").asText(), failed::toString);
        assertEquals("why", failed.at("/failure/cause").asText());
        // No heartbeat within HeartbeatSeconds, or no result within TimeoutSeconds: States.Timeout.
        for (String fields : new String[]{"\"HeartbeatSeconds\":1,", "\"TimeoutSeconds\":1,"}) {
            String execution = start(task(activity, fields), "{}");
            // The token is taken before waiting so that it can be sent late once the task has
            // timed out.
            String token = token(activity);
            JsonNode timedOut = end(execution);
            assertEquals("States.Timeout", timedOut.at("/failure/error").asText(), timedOut::toString);
            assertEquals(1, countOf(timedOut, "ActivityTimedOut"));
            // A token whose task has timed out is refused.
            SfnTestServer.Response late = server.call("SendTaskSuccess", "{\"taskToken\":\"" + token + "\",\"output\":\"{}\"}");
            // Compared with endsWith, so any prefix in __type before TaskTimedOut is accepted.
            assertTrue(late.body.get("__type").asText().endsWith("TaskTimedOut"), late.body::toString);
        }
        SfnTestServer.Response unknown = server.call("SendTaskSuccess", "{\"taskToken\":\"nope\",\"output\":\"{}\"}");
        // A token the server never issued gives InvalidToken, not TaskTimedOut.
        assertTrue(unknown.body.get("__type").asText().endsWith("InvalidToken"), unknown.body::toString);
        // A heartbeat that runs out before any worker takes the task ends it without ActivityStarted.
        JsonNode unclaimed = end(start(task(activity, "\"HeartbeatSeconds\":1,"), "{}"));
        assertEquals("States.Timeout", unclaimed.at("/failure/error").asText(), unclaimed::toString);
        assertEquals(0, countOf(unclaimed, "ActivityStarted"));
    }

    @Test
    void requestResponseIntegrationReturnsTheServiceResult() throws Exception {
        // "x.$":"$.x" copies x from the input into the payload, so 7 reaches Fn. The result is
        // lambda:invoke's wrapper, with StatusCode beside the function's answer under Payload,
        // hence /Payload/echo/x.
        JsonNode done = run(task("arn:aws:states:::lambda:invoke", "\"Parameters\":{\"FunctionName\":\"fn\",\"Payload\":{\"x.$\":\"$.x\"}},"), "{\"x\":7}");
        assertEquals("SUCCEEDED", done.get("status").asText(), done::toString);
        assertEquals(200, output(done).get("StatusCode").asInt());
        assertEquals(7, output(done).at("/Payload/echo/x").asInt());
    }

    @Test
    void sqsSendMessageResultIsJsonOutput() throws Exception {
        String queue = SfnTestServer.MAPPER.createObjectNode().put("QueueName", "q").toString();
        // The queue is created straight on ElasticMQ with an AWS JSON 1.0 CreateQueue request, not
        // through the server. The QueueUrl it returns goes into the state's Parameters.
        java.net.HttpURLConnection create = (java.net.HttpURLConnection) new java.net.URL("http://localhost:" + sqsPort + "/").openConnection();
        create.setRequestMethod("POST");
        create.setDoOutput(true);
        create.setRequestProperty("Content-Type", "application/x-amz-json-1.0");
        create.setRequestProperty("X-Amz-Target", "AmazonSQS.CreateQueue");
        create.getOutputStream().write(queue.getBytes());
        String url = SfnTestServer.MAPPER.readTree(create.getInputStream()).get("QueueUrl").asText();
        // "MessageBody.$":"$" sends the whole input. ResultPath $.sent keeps the input and adds
        // SendMessage's answer under sent, whose MessageId must come back as a JSON string field.
        JsonNode done = run(task("arn:aws:states:::sqs:sendMessage", "\"Parameters\":{\"QueueUrl\":\"" + url + "\",\"MessageBody.$\":\"$\"},"
                + "\"ResultPath\":\"$.sent\","), "{\"x\":1}");
        assertEquals("SUCCEEDED", done.get("status").asText(), done::toString);
        assertTrue(output(done).at("/sent/MessageId").isTextual(), done::toString);
    }

    @Test
    void syncIntegrationWaitsForTheJobAndFailsWithIt() throws Exception {
        // child waits 30 seconds and then a Pass state produces {"r":1}. failingChild fails at
        // once with error Boom.
        String child = "{\"StartAt\":\"W\",\"States\":{\"W\":{\"Type\":\"Wait\",\"Seconds\":30,\"Next\":\"P\"},\"P\":{\"Type\":\"Pass\",\"Result\":{\"r\":1},\"End\":true}}}";
        String failingChild = "{\"StartAt\":\"F\",\"States\":{\"F\":{\"Type\":\"Fail\",\"Error\":\"Boom\"}}}";
        // The same child runs as both STANDARD and EXPRESS. Either way startExecution.sync must
        // wait for it and return Status, with the child's output as a JSON string under Output.
        for (String type : new String[]{"STANDARD", "EXPRESS"}) {
            String childArn = machine(child, type);
            JsonNode done = run(task("arn:aws:states:::states:startExecution.sync", "\"Parameters\":{\"StateMachineArn\":\"" + childArn + "\"},"), "{}");
            assertEquals("SUCCEEDED", done.get("status").asText(), done::toString);
            assertEquals("SUCCEEDED", output(done).get("Status").asText());
            assertEquals("{\"r\":1}", output(done).get("Output").asText());
        }
        String failArn = machine(failingChild, "STANDARD");
        JsonNode failed = run(task("arn:aws:states:::states:startExecution.sync", "\"Parameters\":{\"StateMachineArn\":\"" + failArn + "\"},"), "{}");
        // A failed child fails the parent task with States.TaskFailed, not the child's Boom, and
        // the cause holds the child's description with Status FAILED.
        assertEquals("States.TaskFailed", failed.at("/failure/error").asText(), failed::toString);
        assertTrue(failed.at("/failure/cause").asText().contains("\"Status\":\"FAILED\""));
        // TimeoutSeconds ends the task while the job still runs.
        String longArn = machine(child.replace("30", "100000"), "STANDARD");
        JsonNode timedOut = run(task("arn:aws:states:::states:startExecution.sync", "\"TimeoutSeconds\":1,\"Parameters\":{\"StateMachineArn\":\"" + longArn + "\"},"), "{}");
        assertEquals("States.Timeout", timedOut.at("/failure/error").asText(), timedOut::toString);
        // A job service's failed status fails the state too (an EKS cluster the stand-in fails).
        JsonNode cluster = run(task("arn:aws:states:::eks:createCluster.sync", "\"Parameters\":{\"Name\":\"failing\",\"RoleArn\":\"arn:aws:iam::123456789012:role/R\","
                + "\"ResourcesVpcConfig\":{\"SubnetIds\":[\"s\"]}},"), "{}");
        assertEquals("States.TaskFailed", cluster.at("/failure/error").asText(), cluster::toString);
    }

    @Test
    void syncIntegrationNamesAServiceErrorLikeThePlainCall() throws Exception {
        String eks = "arn:aws:states:::eks:";
        String definition = "{\"StartAt\":\"C\",\"States\":{"
                + "\"C\":{\"Type\":\"Task\",\"Resource\":\"" + eks + "createCluster\",\"Parameters\":{\"Name\":\"inuse\","
                + "\"RoleArn\":\"arn:aws:iam::123456789012:role/R\",\"ResourcesVpcConfig\":{\"SubnetIds\":[\"s\"]}},\"Next\":\"N\"},"
                + "\"N\":{\"Type\":\"Task\",\"Resource\":\"" + eks + "createNodegroup\",\"Parameters\":{\"ClusterName\":\"inuse\","
                + "\"NodegroupName\":\"ng\",\"NodeRole\":\"arn:aws:iam::123456789012:role/R\",\"Subnets\":[\"s\"]},\"Next\":\"D\"},"
                + "\"D\":{\"Type\":\"Task\",\"Resource\":\"" + eks + "deleteCluster.sync\",\"Parameters\":{\"Name\":\"inuse\"},\"End\":true}}}";
        JsonNode failed = run(definition, "{}");
        assertEquals("Eks.ResourceInUseException", failed.at("/failure/error").asText(), failed::toString);
    }

    @Test
    void callbackIntegrationWaitsForTheTokenItSent() throws Exception {
        // "token.$":"$$.Task.Token" copies the task token from the context object into Fn's input,
        // and Fn queues it in TOKENS.
        String definition = task("arn:aws:states:::lambda:invoke.waitForTaskToken",
                "\"Parameters\":{\"FunctionName\":\"fn\",\"Payload\":{\"token.$\":\"$$.Task.Token\"}},");
        String succeeding = start(definition, "{}");
        // poll waits up to 10 seconds for Fn to run. The test then answers as the callback
        // receiver, and the output it sends becomes the state's result.
        server.ok("SendTaskSuccess", "{\"taskToken\":\"" + TOKENS.poll(10, TimeUnit.SECONDS) + "\",\"output\":\"{\\\"r\\\":2}\"}");
        JsonNode done = end(succeeding);
        assertEquals("SUCCEEDED", done.get("status").asText(), done::toString);
        assertEquals(2, output(done).get("r").asInt());

        String failing = start(definition, "{}");
        server.ok("SendTaskFailure", "{\"taskToken\":\"" + TOKENS.poll(10, TimeUnit.SECONDS) + "\",\"error\":\"E\",\"cause\":\"C\"}");
        JsonNode failed = end(failing);
        assertEquals("E", failed.at("/failure/error").asText(), failed::toString);
        // Without an answer, TimeoutSeconds ends the wait.
        JsonNode timedOut = run(definition.replace("\"End\"", "\"TimeoutSeconds\":1,\"End\""), "{}");
        assertEquals("States.Timeout", timedOut.at("/failure/error").asText(), timedOut::toString);
        // Drops the token of the timed-out run, which Fn queued but no one took, so a later
        // callback test cannot poll it by mistake.
        TOKENS.clear();
    }
}
