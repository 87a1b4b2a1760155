// Starts every stand-in for the outside services (see the README, "Stand-ins") from the settings file given as the
// first argument (stand-ins.properties): Lambda (LambdaStandIn), SNS and EventBridge (Notifications), the job services
// (Jobs), SQS (ElasticMQ, in this JVM), DynamoDB (dynalite, a node process) and API Gateway (ApiGateway); then prints the
// options to start the server with.
package stubs;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import org.elasticmq.NodeAddress;
import org.elasticmq.rest.sqs.SQSRestServerBuilder;

public final class StandIns {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        try (Reader in = new FileReader(args[0])) {
            settings.load(in);
        }
        File dir = new File(args[0]).getAbsoluteFile().getParentFile();
        String account = settings.getProperty("account");
        Map<String, String> functions = new TreeMap<>();
        settings.stringPropertyNames().stream().filter(key -> key.startsWith("lambda.function."))
                .forEach(key -> functions.put(key.substring("lambda.function.".length()), settings.getProperty(key)));
        int lambda = LambdaStandIn.start(port(settings, "lambda"), functions).port();
        int notifications = Notifications.start(port(settings, "notifications")).port();
        int jobs = Jobs.start(port(settings, "jobs"), account).port();

        int sqs = port(settings, "sqs");
        SQSRestServerBuilder.withPort(sqs).withInterface("127.0.0.1").withServerAddress(new NodeAddress("http", "localhost", sqs, ""))
                .withAWSAccountId(account).start().waitUntilStarted();
        for (String queue : list(settings, "sqs.queues")) {
            call(sqs, "AmazonSQS.CreateQueue", "1.0", "{\"QueueName\":\"" + queue + "\"}");
        }

        int dynamodb = port(settings, "dynamodb");
        // With both times at 0, dynalite makes a table ACTIVE at once, where DynamoDB keeps it
        // CREATING for a while first, so the tables created below are usable immediately.
        Process dynalite = new ProcessBuilder(new File(dir, "node_modules/.bin/dynalite").getPath(), "--port", String.valueOf(dynamodb),
                "--createTableMs", "0", "--deleteTableMs", "0").directory(dir).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(dynalite::destroy));
        for (String table : list(settings, "dynamodb.tables")) {
            String[] nameKey = table.split(":");
            call(dynamodb, "DynamoDB_20120810.CreateTable", "1.0", "{\"TableName\":\"" + nameKey[0] + "\",\"BillingMode\":\"PAY_PER_REQUEST\","
                    + "\"AttributeDefinitions\":[{\"AttributeName\":\"" + nameKey[1] + "\",\"AttributeType\":\"S\"}],"
                    + "\"KeySchema\":[{\"AttributeName\":\"" + nameKey[1] + "\",\"KeyType\":\"HASH\"}]}");
        }

        // API Gateway: a hosts file naming every served host, a key pair for them, and a trust store holding its certificate.
        Path run = Files.createDirectories(dir.toPath().resolve("run"));
        String[] hosts = list(settings, "apigateway.hosts");
        Files.writeString(run.resolve("hosts"), "127.0.0.1 localhost " + String.join(" ", hosts) + "\n");
        for (String file : new String[]{"keystore.p12", "truststore.p12", "stand-in.crt"}) {
            Files.deleteIfExists(run.resolve(file));
        }
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        String san = "SAN=dns:localhost,dns:" + String.join(",dns:", hosts);
        // The certificate is self-signed and only the generated trust store holds it, so a client
        // without that trust store rejects it, unlike the publicly trusted certificate of an API
        // Gateway endpoint.
        exec(run, keytool, "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-validity", "30", "-dname", "CN=" + hosts[0],
                "-ext", san, "-keystore", "keystore.p12", "-storetype", "PKCS12", "-storepass", "changeit");
        exec(run, keytool, "-exportcert", "-rfc", "-alias", "stand-in", "-keystore", "keystore.p12", "-storepass", "changeit", "-file", "stand-in.crt");
        exec(run, keytool, "-importcert", "-noprompt", "-alias", "stand-in", "-file", "stand-in.crt", "-keystore", "truststore.p12",
                "-storetype", "PKCS12", "-storepass", "changeit");
        ApiGateway.start(port(settings, "apigateway"), run.resolve("keystore.p12").toString(), "changeit".toCharArray());

        String local = "http://localhost:";
        System.out.println("Stand-ins ready. Start the server with:\njava -Djdk.net.hosts.file=" + run.resolve("hosts")
                + " -Djavax.net.ssl.trustStore=" + run.resolve("truststore.p12") + " -Djavax.net.ssl.trustStorePassword=changeit"
                + " -jar 002_amazonaws/target/StepFunctionsLocal.jar --aws-account " + account
                + " --lambda-endpoint " + local + lambda + " --sns-endpoint " + local + notifications
                + " --eventbridge-endpoint " + local + notifications + " --sqs-endpoint " + local + sqs
                + " --dynamodb-endpoint " + local + dynamodb + " --step-functions-endpoint " + local + "8083 --api-gateway-endpoint https://localhost"
                + " --ecs-endpoint " + local + jobs + " --batch-endpoint " + local + jobs + " --glue-endpoint " + local + jobs
                + " --sagemaker-endpoint " + local + jobs + " --athena-endpoint " + local + jobs + " --eks-endpoint " + local + jobs
                + " --databrew-endpoint " + local + jobs + " --emr-containers-endpoint " + local + jobs);
        dynalite.waitFor();
    }

    private static int port(Properties settings, String standIn) {
        return Integer.parseInt(settings.getProperty(standIn + ".port"));
    }

    private static String[] list(Properties settings, String key) {
        return settings.getProperty(key, "").isBlank() ? new String[0] : settings.getProperty(key).trim().split("\\s*,\\s*");
    }

    private static void exec(Path dir, String... command) throws Exception {
        if (new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start().waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", command));
        }
    }

    /** A JSON-protocol call to a local stand-in, retried while it starts; signed with a placeholder (neither checks signatures). */
    private static void call(int port, String target, String version, String body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/")).header("X-Amz-Target", target)
                .header("Content-Type", "application/x-amz-json-" + version).header("X-Amz-Date", "20260101T000000Z")
                .header("Authorization", "AWS4-HMAC-SHA256 Credential=stand-in/20260101/us-east-1/x/aws4_request, SignedHeaders=host, Signature=0")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        for (int attempt = 0; ; attempt++) {
            try {
                HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
                System.out.println(target + " " + body + " -> " + response.statusCode() + " " + response.body());
                return;
            } catch (java.io.IOException notYet) {
                if (attempt > 100) {
                    throw notYet;
                }
                Thread.sleep(100);
            }
        }
    }
}
