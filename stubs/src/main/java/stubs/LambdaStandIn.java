// Stands in for AWS Lambda (Invoke, REST POST /2015-03-31/functions/{name}/invocations): runs RequestHandler classes
// found on the class path (such as 001's cloud.jalvabex.LambdaRequestHandler) under the function names it is given.
package stubs;

import com.amazonaws.services.lambda.runtime.ClientContext;
import com.amazonaws.services.lambda.runtime.CognitoIdentity;
import com.amazonaws.services.lambda.runtime.Context;
import com.amazonaws.services.lambda.runtime.LambdaLogger;
import com.amazonaws.services.lambda.runtime.RequestHandler;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public final class LambdaStandIn {
    private static final String PREFIX = "/2015-03-31/functions/";
    private final Map<String, RequestHandler<Object, Object>> handlers = new HashMap<>();
    private final Map<String, JavaType> inputTypes = new HashMap<>();
    private final HttpServer server;

    /** Starts on {@code port} (0 = a free one), serving each function name with a new instance of its handler class. */
    public static LambdaStandIn start(int port, Map<String, String> functionNameToHandlerClass) throws Exception {
        return new LambdaStandIn(port, functionNameToHandlerClass);
    }

    @SuppressWarnings("unchecked")
    private LambdaStandIn(int port, Map<String, String> functions) throws Exception {
        for (Map.Entry<String, String> function : functions.entrySet()) {
            Class<?> type = Class.forName(function.getValue(), true, Thread.currentThread().getContextClassLoader());
            handlers.put(function.getKey(), (RequestHandler<Object, Object>) type.getDeclaredConstructor().newInstance());
            inputTypes.put(function.getKey(), Http.JSON.getTypeFactory().constructType(inputType(type)));
        }
        server = Http.serve(HttpServer.create(), port, this::invoke);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The first type argument of RequestHandler as the class (or a superclass) implements it. */
    private static Type inputType(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Type i : c.getGenericInterfaces()) {
                if (i instanceof ParameterizedType p && p.getRawType() == RequestHandler.class) {
                    return p.getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }

    private void invoke(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod()) || !path.startsWith(PREFIX) || !path.endsWith("/invocations")) {
            Http.send(exchange, 404, "application/json", "{\"message\":\"Unknown operation\"}", "x-amzn-ErrorType", "UnknownOperationException");
            return;
        }
        // The name may be a function ARN or carry a qualifier: arn:aws:lambda:REGION:ACCOUNT:function:NAME[:QUALIFIER] or NAME[:QUALIFIER].
        String name = path.substring(PREFIX.length(), path.length() - "/invocations".length());
        String invoked = name;
        name = name.contains(":function:") ? name.substring(name.indexOf(":function:") + 10) : name;
        String functionName = name.split(":")[0];
        RequestHandler<Object, Object> handler = handlers.get(functionName);
        if (handler == null) {
            Http.send(exchange, 404, "application/json", "{\"Type\":\"User\",\"message\":\"Function not found: " + functionName + "\"}",
                    "x-amzn-ErrorType", "ResourceNotFoundException");
            return;
        }
        String payload = Http.body(exchange);
        String invocationType = exchange.getRequestHeaders().getFirst("X-Amz-Invocation-Type");
        if ("DryRun".equals(invocationType)) {
            Http.send(exchange, 204, "application/json", "");
        } else if ("Event".equals(invocationType)) {
            // An Event invocation runs once on the common pool and any error is dropped; Lambda
            // itself retries a failed asynchronous invocation, twice by default.
            CompletableFuture.runAsync(() -> run(functionName, invoked, handler, payload));
            Http.send(exchange, 202, "application/json", "");
        } else {
            String[] result = run(functionName, invoked, handler, payload);
            Http.send(exchange, 200, "application/json", result[1], result[0] == null ? new String[]{"X-Amz-Executed-Version", "$LATEST"}
                    : new String[]{"X-Amz-Executed-Version", "$LATEST", "X-Amz-Function-Error", result[0]});
        }
    }

    /** Runs the handler: {function error or null, payload}. */
    private String[] run(String functionName, String invoked, RequestHandler<Object, Object> handler, String payload) {
        JavaType type = inputTypes.get(functionName);
        try {
            Object input = payload.isBlank() || type.getRawClass() == Void.class ? null : Http.JSON.readValue(payload, type);
            return new String[]{null, Http.JSON.writeValueAsString(handler.handleRequest(input, context(functionName, invoked)))};
        } catch (Throwable e) {
            // The error payload holds only errorMessage and errorType, whereas the Lambda Java
            // runtime also sends a stackTrace array.
            ObjectNode error = Http.JSON.createObjectNode().put("errorMessage", e.getMessage()).put("errorType", e.getClass().getName());
            return new String[]{"Unhandled", error.toString()};
        }
    }

    private static Context context(String functionName, String invoked) {
        // Each invocation gets 900,000 ms and getMemoryLimitInMB always answers 128, whatever the
        // function's settings, which Lambda would use instead.
        long deadline = System.currentTimeMillis() + 900_000;
        String requestId = UUID.randomUUID().toString();
        return new Context() {
            public String getAwsRequestId() { return requestId; }
            public String getLogGroupName() { return "/aws/lambda/" + functionName; }
            public String getLogStreamName() { return requestId; }
            public String getFunctionName() { return functionName; }
            // The version is always $LATEST and the qualifier after the name is ignored, so every
            // alias or version runs the same handler, unlike Lambda; the invoked ARN is the name
            // as sent, not always a full ARN.
            public String getFunctionVersion() { return "$LATEST"; }
            public String getInvokedFunctionArn() { return invoked; }
            public CognitoIdentity getIdentity() { return null; }
            public ClientContext getClientContext() { return null; }
            public int getRemainingTimeInMillis() { return (int) (deadline - System.currentTimeMillis()); }
            public int getMemoryLimitInMB() { return 128; }
            public LambdaLogger getLogger() {
                return new LambdaLogger() {
                    public void log(String message) { System.err.println(functionName + ": " + message); }
                    public void log(byte[] message) { log(new String(message, StandardCharsets.UTF_8)); }
                };
            }
        };
    }
}
