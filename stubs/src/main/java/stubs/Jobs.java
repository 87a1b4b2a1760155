// Stands in for the job services that the server's Task states start and poll: Amazon ECS (RunTask, DescribeTasks),
// AWS Batch (SubmitJob, DescribeJobs), AWS Glue (StartJobRun, GetJobRun), Amazon SageMaker (Create*/Describe*Job, ListTags),
// Amazon Athena (Start/Get/StopQueryExecution, GetQueryResults), Amazon EKS (clusters, node groups, Fargate profiles),
// AWS Glue DataBrew (StartJobRun, ListJobRuns) and Amazon EMR on EKS (virtual clusters, job runs).
// One server answers them all, dispatching on X-Amz-Target (JSON 1.1) or the path (REST). Ids and names come from the
// requests; the first describe call finds a job finished, failed if its name (Athena: its query) contains "fail".
package stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Jobs {
    private final Map<String, ObjectNode> store = new ConcurrentHashMap<>();
    private final String account;
    private final HttpServer server;
    private String region;

    public static Jobs start(int port, String account) throws IOException {
        return new Jobs(port, account);
    }

    private Jobs(int port, String account) throws IOException {
        this.account = account;
        server = Http.serve(HttpServer.create(), port, this::handle);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        region = Http.region(exchange);
        String body = Http.body(exchange);
        ObjectNode req = body.isBlank() ? Http.JSON.createObjectNode() : (ObjectNode) Http.JSON.readTree(body);
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        String method = exchange.getRequestMethod();
        JsonNode answer;
        if (target != null) {
            String op = target.substring(target.indexOf('.') + 1);
            answer = switch (target.substring(0, target.indexOf('.'))) {
                case "AmazonEC2ContainerServiceV20141113" -> ecs(op, req);
                case "AWSGlue" -> glue(op, req);
                case "SageMaker" -> sageMaker(op, req);
                case "AmazonAthena" -> athena(op, req);
                default -> throw new Http.Fault(400, "UnknownOperationException", target);
            };
        } else {
            answer = switch (path[0]) {
                case "v1" -> batch(path[1], req);
                case "clusters" -> eks(method, path, req);
                case "jobs" -> dataBrew(path[1], path[2], req);
                case "virtualclusters" -> emrContainers(method, path, req);
                default -> throw new Http.Fault(404, "UnknownOperationException", method + " " + exchange.getRequestURI());
            };
        }
        Http.send(exchange, 200, target != null ? "application/x-amz-json-1.1" : "application/json", answer.toString());
    }

    private String arn(String service, String resource) {
        return "arn:aws:" + service + ":" + region + ":" + account + ":" + resource;
    }

    private static String id() {
        return UUID.randomUUID().toString();
    }

    private static double now() {
        return System.currentTimeMillis() / 1000.0;
    }

    private static boolean failing(JsonNode node, String field) {
        return node.path(field).asText().toLowerCase().contains("fail");
    }

    private ObjectNode put(String key, ObjectNode item) {
        if (store.putIfAbsent(key, item) != null) {
            throw new Http.Fault(409, "ResourceInUseException", "Resource already exists: " + key);
        }
        return item;
    }

    private ObjectNode get(String key, String notFound) {
        ObjectNode item = store.get(key);
        if (item == null) {
            throw new Http.Fault(notFound.equals("ResourceNotFoundException") ? 404 : 400, notFound, "Not found: " + key);
        }
        return item;
    }

    private static ObjectNode obj(Object... keyValues) {
        ObjectNode node = Http.JSON.createObjectNode();
        for (int i = 0; i < keyValues.length; i += 2) {
            node.set((String) keyValues[i], Http.JSON.valueToTree(keyValues[i + 1]));
        }
        return node;
    }

    private JsonNode ecs(String op, ObjectNode req) {
        ObjectNode answer = obj("tasks", new Object[0], "failures", new Object[0]);
        if (op.equals("RunTask")) {
            String cluster = req.path("cluster").asText("default");
            String clusterArn = cluster.startsWith("arn:") ? cluster : arn("ecs", "cluster/" + cluster);
            String definition = req.path("taskDefinition").asText();
            String definitionArn = definition.startsWith("arn:") ? definition
                    : arn("ecs", "task-definition/" + (definition.contains(":") ? definition : definition + ":1"));
            for (int i = 0; i < req.path("count").asInt(1); i++) {
                String taskArn = arn("ecs", "task/" + clusterArn.substring(clusterArn.lastIndexOf('/') + 1) + "/" + id().replace("-", ""));
                ObjectNode task = obj("taskArn", taskArn, "clusterArn", clusterArn, "taskDefinitionArn", definitionArn,
                        "lastStatus", "PROVISIONING", "desiredStatus", "RUNNING", "createdAt", now());
                for (String field : new String[]{"launchType", "group", "startedBy", "overrides", "tags", "platformVersion"}) {
                    if (req.has(field)) {
                        task.set(field, req.get(field));
                    }
                }
                ((ArrayNode) answer.get("tasks")).add(put("ecs:" + taskArn, task));
            }
        } else if (op.equals("DescribeTasks")) {
            for (JsonNode taskArn : req.path("tasks")) {
                ObjectNode task = store.get("ecs:" + taskArn.asText());
                if (task == null) {
                    ((ArrayNode) answer.get("failures")).add(obj("arn", taskArn.asText(), "reason", "MISSING"));
                    continue;
                }
                if (!task.get("lastStatus").asText().equals("STOPPED")) {
                    task.put("lastStatus", "STOPPED").put("desiredStatus", "STOPPED").put("stoppedAt", now())
                            .put("stopCode", "EssentialContainerExited")
                            .put("stoppedReason", failing(task, "taskDefinitionArn") ? "Essential container in task exited" : "Task finished");
                }
                ((ArrayNode) answer.get("tasks")).add(task);
                // A failing task is listed both in tasks and in failures. ECS's DescribeTasks
                // lists in failures only ARNs it could not describe, such as MISSING, and keeps a
                // stopped task's reason in the task itself.
                if (failing(task, "taskDefinitionArn")) {
                    ((ArrayNode) answer.get("failures")).add(obj("arn", task.get("taskArn").asText(), "reason", task.get("stoppedReason").asText()));
                }
            }
        } else {
            throw new Http.Fault(400, "UnknownOperationException", op);
        }
        return answer;
    }

    private JsonNode batch(String op, ObjectNode req) {
        if (op.equals("submitjob")) {
            String jobId = id();
            ObjectNode job = req.deepCopy().put("jobId", jobId).put("jobArn", arn("batch", "job/" + jobId))
                    .put("status", "SUBMITTED").put("createdAt", System.currentTimeMillis());
            put("batch:" + jobId, job);
            return obj("jobArn", job.get("jobArn"), "jobName", job.get("jobName"), "jobId", jobId);
        } else if (op.equals("describejobs")) {
            ArrayNode jobs = Http.JSON.createArrayNode();
            for (JsonNode jobId : req.path("jobs")) {
                ObjectNode job = store.get("batch:" + jobId.asText());
                if (job != null) {
                    if (job.get("status").asText().equals("SUBMITTED")) {
                        boolean fail = failing(job, "jobName");
                        job.put("status", fail ? "FAILED" : "SUCCEEDED").put("statusReason", fail ? "Essential container in task exited" : "Job finished")
                                .put("startedAt", System.currentTimeMillis()).put("stoppedAt", System.currentTimeMillis());
                    }
                    jobs.add(job);
                }
            }
            return obj("jobs", jobs);
        }
        throw new Http.Fault(404, "UnknownOperationException", op);
    }

    private JsonNode glue(String op, ObjectNode req) {
        if (op.equals("StartJobRun")) {
            String runId = "jr_" + id().replace("-", "");
            ObjectNode run = req.deepCopy().put("Id", runId).put("JobRunState", "STARTING").put("StartedOn", now()).put("Attempt", 0);
            run.remove("JobRunId");
            put("glue:" + req.path("JobName").asText() + "/" + runId, run);
            return obj("JobRunId", runId);
        } else if (op.equals("GetJobRun")) {
            ObjectNode run = get("glue:" + req.path("JobName").asText() + "/" + req.path("RunId").asText(), "EntityNotFoundException");
            if (run.get("JobRunState").asText().equals("STARTING")) {
                boolean fail = failing(run, "JobName");
                run.put("JobRunState", fail ? "FAILED" : "SUCCEEDED").put("CompletedOn", now()).put("LastModifiedOn", now());
                if (fail) {
                    run.put("ErrorMessage", "The job run failed");
                }
            }
            return obj("JobRun", run);
        }
        throw new Http.Fault(400, "UnknownOperationException", op);
    }

    /** CreateX (X = Model, EndpointConfig, Endpoint, TrainingJob, TransformJob, ProcessingJob, HyperParameterTuningJob), DescribeX, ListTags. */
    private JsonNode sageMaker(String op, ObjectNode req) {
        if (op.equals("ListTags")) {
            ObjectNode item = store.values().stream().filter(i -> i.path("SageMakerArn").asText().equals(req.path("ResourceArn").asText()))
                    .findFirst().orElseThrow(() -> new Http.Fault(400, "ValidationException", "Resource not found: " + req.path("ResourceArn")));
            return obj("Tags", item.has("Tags") ? item.get("Tags") : Http.JSON.createArrayNode());
        }
        String kind = op.replaceFirst("^(Create|Describe)", "");
        String name = req.path(kind + "Name").asText();
        if (op.startsWith("Create")) {
            String arn = arn("sagemaker", kind.replaceAll("([a-z])([A-Z])", "$1-$2").toLowerCase() + "/" + name);
            ObjectNode item = req.deepCopy().put(kind + "Arn", arn).put("SageMakerArn", arn).put("CreationTime", now());
            // Only *Job kinds get a status. A created Endpoint here has no EndpointStatus and
            // needs no waiting, while SageMaker reports Creating until the endpoint is in service.
            put("sagemaker:" + kind + "/" + name, kind.endsWith("Job") ? item.put(kind + "Status", "InProgress") : item);
            return obj(kind + "Arn", arn);
        } else if (op.startsWith("Describe") && kind.endsWith("Job")) {
            ObjectNode item = get("sagemaker:" + kind + "/" + name, "ResourceNotFound");
            if (item.get(kind + "Status").asText().equals("InProgress")) {
                boolean fail = failing(item, kind + "Name");
                item.put(kind + "Status", fail ? "Failed" : "Completed").put("LastModifiedTime", now())
                        .put(kind.replaceAll("Job$", "") + "EndTime", now());
                if (fail) {
                    item.put("FailureReason", "The job failed");
                }
            }
            ObjectNode answer = item.deepCopy();
            answer.remove("SageMakerArn");
            return answer;
        }
        throw new Http.Fault(400, "UnknownOperationException", op);
    }

    private JsonNode athena(String op, ObjectNode req) {
        if (op.equals("StartQueryExecution")) {
            String queryId = id();
            ObjectNode query = obj("QueryExecutionId", queryId, "Query", req.path("QueryString").asText(), "StatementType", "DML",
                    "WorkGroup", req.path("WorkGroup").asText("primary"), "Status", obj("State", "QUEUED", "SubmissionDateTime", now()));
            for (String field : new String[]{"QueryExecutionContext", "ResultConfiguration"}) {
                if (req.has(field)) {
                    query.set(field, req.get(field));
                }
            }
            put("athena:" + queryId, query);
            return obj("QueryExecutionId", queryId);
        }
        ObjectNode query = get("athena:" + req.path("QueryExecutionId").asText(), "InvalidRequestException");
        ObjectNode status = (ObjectNode) query.get("Status");
        boolean queued = status.get("State").asText().equals("QUEUED");
        switch (op) {
            case "StopQueryExecution":
                if (queued) {
                    status.put("State", "CANCELLED").put("CompletionDateTime", now());
                }
                return obj();
            case "GetQueryExecution":
            case "GetQueryResults":
                if (queued) {
                    boolean fail = failing(query, "Query");
                    status.put("State", fail ? "FAILED" : "SUCCEEDED").put("CompletionDateTime", now());
                    if (fail) {
                        status.put("StateChangeReason", "The query failed");
                    }
                }
                if (op.equals("GetQueryExecution")) {
                    return obj("QueryExecution", query);
                }
                if (!status.get("State").asText().equals("SUCCEEDED")) {
                    throw new Http.Fault(400, "InvalidRequestException", "Query did not finish successfully. Final query state: " + status.get("State").asText());
                }
                return obj("ResultSet", obj("Rows", new Object[0], "ResultSetMetadata", obj("ColumnInfo", new Object[0])), "UpdateCount", 0);
            default:
                throw new Http.Fault(400, "UnknownOperationException", op);
        }
    }

    /** /clusters[/{name}[/node-groups[/{ng}]|/fargate-profiles[/{fp}]]] with POST (create), GET (describe), DELETE. */
    private JsonNode eks(String method, String[] path, ObjectNode req) {
        boolean cluster = path.length <= 2;
        String wrapper = cluster ? "cluster" : path[2].equals("node-groups") ? "nodegroup" : "fargateProfile";
        String nameField = cluster ? "name" : wrapper + "Name";
        String name = method.equals("POST") ? req.path(nameField).asText() : path[path.length - 1];
        String key = "eks:" + (cluster ? name : path[1] + "/" + wrapper + "/" + name);
        ObjectNode item;
        if (method.equals("POST")) {
            if (!cluster) {
                get("eks:" + path[1], "ResourceNotFoundException");
            }
            String resource = cluster ? "cluster/" + name : wrapper.toLowerCase() + "/" + path[1] + "/" + name + "/" + id();
            item = req.deepCopy().put(cluster ? "arn" : wrapper + "Arn", arn("eks", resource)).put("status", "CREATING").put("createdAt", now());
            if (!cluster) {
                item.put("clusterName", path[1]);
            }
            put(key, item);
        } else if (method.equals("GET")) {
            item = get(key, "ResourceNotFoundException");
            if (item.get("status").asText().equals("CREATING")) {
                item.put("status", failing(item, nameField) ? (cluster ? "FAILED" : "CREATE_FAILED") : "ACTIVE");
            }
        } else if (method.equals("DELETE")) {
            item = get(key, "ResourceNotFoundException");
            if (cluster && store.keySet().stream().anyMatch(k -> k.startsWith(key + "/"))) {
                throw new Http.Fault(409, "ResourceInUseException", "Cluster has node groups or Fargate profiles attached");
            }
            if (!cluster && failing(item, nameField)) {
                item.put("status", "DELETE_FAILED");
                return obj(wrapper, item.deepCopy().put("status", "DELETING"));
            }
            // The cluster, node group or profile leaves the store at once, so a later describe
            // gets ResourceNotFoundException. EKS instead keeps the resource in DELETING until the
            // deletion finishes.
            store.remove(key);
            item.put("status", "DELETING");
        } else {
            throw new Http.Fault(405, "UnknownOperationException", method);
        }
        return obj(wrapper, item);
    }

    /** POST /jobs/{name}/startJobRun, GET /jobs/{name}/jobRuns. */
    private JsonNode dataBrew(String job, String op, ObjectNode req) {
        if (op.equals("startJobRun")) {
            String runId = "db_" + id().replace("-", "");
            put("databrew:" + job + "/" + runId, obj("RunId", runId, "JobName", job, "State", "RUNNING", "StartedOn", now(), "Attempt", 0));
            return obj("RunId", runId);
        } else if (op.equals("jobRuns")) {
            ArrayNode runs = Http.JSON.createArrayNode();
            store.forEach((key, run) -> {
                if (key.startsWith("databrew:" + job + "/")) {
                    if (run.get("State").asText().equals("RUNNING")) {
                        boolean fail = failing(run, "JobName");
                        run.put("State", fail ? "FAILED" : "SUCCEEDED").put("CompletedOn", now());
                        if (fail) {
                            run.put("ErrorMessage", "The job run failed");
                        }
                    }
                    runs.add(run);
                }
            });
            return obj("JobRuns", runs);
        }
        throw new Http.Fault(404, "UnknownOperationException", op);
    }

    /** /virtualclusters[/{id}[/jobruns[/{id}]]] with POST (create, start), GET (describe), DELETE. */
    private JsonNode emrContainers(String method, String[] path, ObjectNode req) {
        if (path.length <= 2) {
            if (method.equals("POST")) {
                String clusterId = id().replace("-", "").substring(0, 25);
                ObjectNode cluster = req.deepCopy().put("id", clusterId).put("arn", arn("emr-containers", "/virtualclusters/" + clusterId))
                        .put("state", "RUNNING").put("createdAt", now());
                cluster.remove("clientToken");
                put("emr:" + clusterId, cluster);
                return obj("id", clusterId, "name", cluster.get("name"), "arn", cluster.get("arn"));
            }
            ObjectNode cluster = get("emr:" + path[1], "ResourceNotFoundException");
            if (method.equals("DELETE")) {
                cluster.put("state", failing(cluster, "name") ? "ARRESTED" : "TERMINATED");
                return obj("id", path[1]);
            }
            return obj("virtualCluster", cluster);
        }
        ObjectNode cluster = get("emr:" + path[1], "ResourceNotFoundException");
        if (method.equals("POST")) {
            String runId = id().replace("-", "").substring(0, 19);
            String arn = cluster.get("arn").asText() + "/jobruns/" + runId;
            ObjectNode run = req.deepCopy().put("id", runId).put("arn", arn).put("virtualClusterId", path[1])
                    .put("state", "SUBMITTED").put("createdAt", now());
            run.remove("clientToken");
            put("emr:" + path[1] + "/" + runId, run);
            return obj("id", runId, "name", run.get("name"), "arn", arn, "virtualClusterId", path[1]);
        }
        // Any method other than POST on a job run path, DELETE included, is answered as a
        // describe. EMR on EKS cancels a job run on DELETE, which this stub never does.
        ObjectNode run = get("emr:" + path[1] + "/" + path[3], "ResourceNotFoundException");
        if (run.get("state").asText().equals("SUBMITTED")) {
            boolean fail = failing(run, "name");
            run.put("state", fail ? "FAILED" : "COMPLETED").put("finishedAt", now());
            if (fail) {
                run.put("failureReason", "USER_ERROR").put("stateDetails", "The job run failed");
            }
        }
        return obj("jobRun", run);
    }
}
