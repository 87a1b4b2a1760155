// Shared by the stand-ins of the outside services (no service of its own): starts a JDK HTTP(S) server and reads/answers exchanges.
package stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

final class Http {
    static final ObjectMapper JSON = new ObjectMapper();

    private Http() {
    }

    /** Binds {@code server} (an HttpServer or HttpsServer already created) and starts it with a thread per request. */
    static <S extends HttpServer> S serve(S server, int port, HttpHandler handler) throws IOException {
        server.bind(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } catch (Fault f) {
                send(exchange, f.status, "application/json", JSON.createObjectNode().put("__type", f.type).put("message", f.getMessage()).toString(),
                        "x-amzn-ErrorType", f.type);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "application/json", "{\"__type\":\"InternalFailure\",\"message\":" + JSON.writeValueAsString(String.valueOf(e)) + "}");
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** An error answer of an AWS JSON or REST-JSON protocol, thrown by a stand-in's handler and sent by {@link #serve}. */
    static final class Fault extends RuntimeException {
        final int status;
        final String type;

        Fault(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }

    /** The region of a request's SigV4 signature (Credential=KEY/DATE/REGION/SERVICE/aws4_request), us-east-1 if unsigned. */
    static String region(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        int at = auth == null ? -1 : auth.indexOf("Credential=");
        // Unsigned requests are accepted and treated as us-east-1, and no signature is ever
        // verified. AWS endpoints reject a request without a valid SigV4 signature.
        return at < 0 ? "us-east-1" : auth.substring(at).split("/")[2];
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Answers with a status, a content type, a body (may be empty) and header name/value pairs. */
    static void send(HttpExchange exchange, int status, String contentType, String body, String... headers) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        for (int i = 0; i + 1 < headers.length; i += 2) {
            exchange.getResponseHeaders().set(headers[i], headers[i + 1]);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
