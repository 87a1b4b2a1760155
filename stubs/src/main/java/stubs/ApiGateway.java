// Stands in for Amazon API Gateway (execute-api, for the apigateway:invoke Task state): an HTTPS server that answers
// every request with what it received (method, path, query, headers, body). The server's JVM finds it through
// -Djdk.net.hosts.file and trusts its certificate through -Djavax.net.ssl.trustStore (both made by StandIns in run/).
package stubs;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiGateway {
    private final HttpsServer server;

    /** Serves HTTPS on {@code port} with the key in the PKCS12 {@code keyStore} (password {@code password}). */
    public static ApiGateway start(int port, String keyStore, char[] password) throws Exception {
        return new ApiGateway(port, keyStore, password);
    }

    private ApiGateway(int port, String keyStorePath, char[] password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create();
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server = Http.serve(https, port, this::echo);
    }

    public void stop() {
        server.stop(0);
    }

    private void echo(HttpExchange exchange) throws java.io.IOException {
        String body = Http.body(exchange);
        ObjectNode received = Http.JSON.createObjectNode().put("method", exchange.getRequestMethod())
                .put("host", exchange.getRequestHeaders().getFirst("Host")).put("path", exchange.getRequestURI().getRawPath())
                .put("query", exchange.getRequestURI().getRawQuery());
        received.set("headers", Http.JSON.valueToTree(exchange.getRequestHeaders()));
        try {
            received.set("body", body.isEmpty() ? null : Http.JSON.readTree(body));
        } catch (java.io.IOException notJson) {
            received.put("body", body);
        }
        System.out.println("received " + received);
        // The status here is always 200, whatever the method or path. API Gateway answers with the
        // status its integration or its own errors produce, such as 403 for a resource that is not
        // defined.
        Http.send(exchange, 200, "application/json", received.toString());
    }
}
