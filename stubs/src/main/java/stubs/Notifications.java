// Stands in for Amazon SNS (Publish, Query protocol with XML answers) and Amazon EventBridge (PutEvents, JSON 1.1):
// keeps every message and event it receives (printed, and readable through received()) and answers with new ids.
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Notifications {
    private final List<JsonNode> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public static Notifications start(int port) throws IOException {
        return new Notifications(port);
    }

    private Notifications(int port) throws IOException {
        server = Http.serve(HttpServer.create(), port, this::handle);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** What was received, in order: SNS messages (their Publish parameters plus MessageId) and EventBridge entries (plus EventId). */
    public List<JsonNode> received() {
        return received;
    }

    private void keep(ObjectNode item) {
        received.add(item);
        System.out.println("received " + item);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = Http.body(exchange);
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        if ("AWSEvents.PutEvents".equals(target)) {
            putEvents(exchange, Http.JSON.readTree(body));
        } else if (target == null) {
            publish(exchange, body);
        } else {
            throw new Http.Fault(400, "UnknownOperationException", target);
        }
    }

    private void putEvents(HttpExchange exchange, JsonNode request) throws IOException {
        ArrayNode entries = Http.JSON.createArrayNode();
        int failed = 0;
        for (JsonNode entry : request.path("Entries")) {
            // Only the presence of Source, DetailType and Detail is checked; EventBridge also
            // requires Detail to be a JSON object, allows at most 10 entries per call and routes
            // accepted events to rule targets, none of which happens here.
            String missing = entry.hasNonNull("Source") ? entry.hasNonNull("DetailType") ? entry.hasNonNull("Detail") ? null : "Detail" : "DetailType" : "Source";
            if (missing == null) {
                String eventId = UUID.randomUUID().toString();
                keep(((ObjectNode) entry.deepCopy()).put("EventId", eventId));
                entries.addObject().put("EventId", eventId);
            } else {
                failed++;
                entries.addObject().put("ErrorCode", "InvalidArgument").put("ErrorMessage", "Parameter " + missing + " is not valid. Reason: " + missing + " is a required argument.");
            }
        }
        ObjectNode answer = Http.JSON.createObjectNode().put("FailedEntryCount", failed);
        answer.set("Entries", entries);
        Http.send(exchange, 200, "application/x-amz-json-1.1", answer.toString());
    }

    private void publish(HttpExchange exchange, String body) throws IOException {
        ObjectNode params = Http.JSON.createObjectNode();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String requestId = UUID.randomUUID().toString();
        // Any topic or target is accepted and nothing is delivered to subscribers; SNS itself
        // answers NotFound for a topic that does not exist.
        String error = !"Publish".equals(params.path("Action").asText()) ? "InvalidAction"
                : !params.has("Message") || !(params.has("TopicArn") || params.has("TargetArn") || params.has("PhoneNumber")) ? "InvalidParameter" : null;
        if (error != null) {
            Http.send(exchange, 400, "text/xml", "<ErrorResponse><Error><Type>Sender</Type><Code>" + error + "</Code><Message>"
                    + (error.equals("InvalidAction") ? "Unknown action" : "Message and a TopicArn, TargetArn or PhoneNumber are required")
                    + "</Message></Error><RequestId>" + requestId + "</RequestId></ErrorResponse>");
            return;
        }
        String messageId = UUID.randomUUID().toString();
        keep(params.put("MessageId", messageId));
        Http.send(exchange, 200, "text/xml", "<PublishResponse xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"><PublishResult><MessageId>"
                + messageId + "</MessageId></PublishResult><ResponseMetadata><RequestId>" + requestId + "</RequestId></ResponseMetadata></PublishResponse>");
    }
}
