/*
 * Routes a task's service call, named by service and API, to a registered handler and runs it in
 * one of three ways. The constructor registers each injected API caller directly, and for some
 * callers it also registers a wrapper: an AsyncServiceAPI that pairs the caller with a second,
 * describing caller, or a CallbackServiceAPI. Every public method looks the handler up through the
 * inherited getAPI, and the runtime class of what comes back decides the path. SyncServiceAPI goes
 * through call, AsyncServiceAPI through asyncCall then poll then serializeResultToJson, and
 * CallbackServiceAPI through callbackCall. getServiceType lets a caller find out which path
 * applies before calling.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

import com.amazonaws.AmazonClientException;
import com.amazonaws.states.connectors.ServiceAPI;
import com.amazonaws.states.connectors.ServiceAPIRegistry;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.DescribeStartQueryExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.GetQueryExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.GetQueryResults;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.StartQueryExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.StopQueryExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch.DescribeJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch.SubmitJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.DescribeJobRun;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.DeleteItem;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.GetItem;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.PutItem;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.UpdateItem;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs.DescribeTask;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs.RunTask;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateFargateProfile;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateNodegroup;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteFargateProfile;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteNodegroup;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateFargateProfile;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateNodegroup;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteFargateProfile;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteNodegroup;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.CreateVirtualCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DeleteVirtualCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeVirtualCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eventbridge.PutEvents;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationClientError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.UnsupportedAPIError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue.GetJobRun;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue.StartJobRun;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.lambda.Invoke;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateEndpoint;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateEndpointConfig;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateHyperParameterTuningJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateModel;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateProcessingJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateTrainingJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateTransformJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeHyperParameterTuningJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeProcessingJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeTrainingJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeTransformJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sns.Publish;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sqs.SendMessage;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.states.DescribeExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.states.StartExecution;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The injector keeps one shared instance, so every caller sees the registry that the constructor
 * fills; no code in this class adds entries after construction.
 */
@Singleton
public class Service extends ServiceAPIRegistry {

    /**
     * Each argument is an injected caller for one service API, and the injector supplies them all,
     * so adding an API means a new parameter here and a register line below. Both databrew and
     * emrcontainers have classes named StartJobRun and DescribeJobRun, and apigateway has an
     * Invoke. Those are written with full package names to keep them apart from the imported glue
     * StartJobRun, databrew DescribeJobRun and lambda Invoke.
     */
    @Inject
    public Service(final Publish sns,
                   final GetItem dynamoGetItem,
                   final PutItem dynamoPutItem,
                   final DeleteItem dynamoDeleteItem,
                   final UpdateItem dynamoUpdateItem,
                   final SubmitJob batchSubmitJob,
                   final DescribeJob batchDescribeJob,
                   final RunTask runTask,
                   final DescribeTask describeTask,
                   final StartJobRun startJobRun,
                   final GetJobRun getJobRun,
                   final CreateModel createModel,
                   final CreateEndpoint createEndpoint,
                   final CreateEndpointConfig createEndpointConfig,
                   final CreateHyperParameterTuningJob createHyperParameterTuningJob,
                   final DescribeHyperParameterTuningJob describeHyperParameterTuningJob,
                   final CreateTrainingJob createTrainingJob,
                   final DescribeTrainingJob describeTrainingJob,
                   final CreateTransformJob createTransformJob,
                   final DescribeTransformJob describeTransformJob,
                   final CreateProcessingJob createProcessingJob,
                   final DescribeProcessingJob describeProcessingJob,
                   final SendMessage sendMessage,
                   final Invoke invoke,
                   final StartExecution startExecution,
                   final DescribeExecution describeExecution,
                   final StartQueryExecution startQueryExecution,
                   final DescribeStartQueryExecution describeStartQueryExecution,
                   final StopQueryExecution stopQueryExecution,
                   final GetQueryResults getQueryResults,
                   final GetQueryExecution getQueryExecution,
                   final CreateCluster eksCreateCluster,
                   final DescribeCreateCluster describeCreateCluster,
                   final DeleteCluster eksDeleteCluster,
                   final DescribeDeleteCluster describeDeleteCluster,
                   final CreateNodegroup createNodegroup,
                   final DescribeCreateNodegroup describeCreateNodegroup,
                   final DeleteNodegroup deleteNodegroup,
                   final DescribeDeleteNodegroup describeDeleteNodegroup,
                   final CreateFargateProfile createFargateProfile,
                   final DescribeCreateFargateProfile describeCreateFargateProfile,
                   final DeleteFargateProfile deleteFargateProfile,
                   final DescribeDeleteFargateProfile describeDeleteFargateProfile,
                   final com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.StartJobRun dataBrewStartJobRun,
                   final DescribeJobRun describeJobRun,
                   final DescribeVirtualCluster describeVirtualCluster,
                   final DeleteVirtualCluster deleteVirtualCluster,
                   final com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeJobRun describeStartJobRun,
                   final com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.StartJobRun emrContainersStartJobRun,
                   final CreateVirtualCluster createVirtualCluster,
                   final PutEvents putEvents,
                   final com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.Invoke apiGatewayInvoke
    ) {
        // The same Publish object is registered plain and wrapped as a callback. Which of the two
        // a lookup returns is decided by the inherited registry and the names it is asked for.
        register(sns);
        register(new CallbackServiceAPI<>(sns));

        // DynamoDB item calls are registered only as plain callers, so asyncCall or callbackCall
        // on them fails the type checks below with UnsupportedAPIError.
        register(dynamoGetItem);
        register(dynamoPutItem);
        register(dynamoDeleteItem);
        register(dynamoUpdateItem);

        register(batchSubmitJob);
        // Every AsyncServiceAPI in this constructor takes the caller that is also registered on
        // its own as the first argument and its describe or get partner as the second; new
        // pairings should keep that order.
        register(new AsyncServiceAPI(batchSubmitJob, batchDescribeJob));

        register(runTask);
        register(new AsyncServiceAPI(runTask, describeTask));
        // RunTask is reachable in all three forms: plain, paired with DescribeTask, and as a
        // callback.
        register(new CallbackServiceAPI<>(runTask));

        register(startJobRun);
        register(new AsyncServiceAPI(startJobRun, getJobRun));

        // Creating a model, endpoint or endpoint config has no describe partner, so these are only
        // ever SyncServiceAPI entries.
        register(createModel);
        register(createEndpoint);
        register(createEndpointConfig);

        register(createHyperParameterTuningJob);
        register(new AsyncServiceAPI(createHyperParameterTuningJob, describeHyperParameterTuningJob));

        register(createTrainingJob);
        register(new AsyncServiceAPI(createTrainingJob, describeTrainingJob));

        register(createTransformJob);
        register(new AsyncServiceAPI(createTransformJob, describeTransformJob));

        register(createProcessingJob);
        register(new AsyncServiceAPI(createProcessingJob, describeProcessingJob));

        register(sendMessage);
        register(new CallbackServiceAPI<>(sendMessage));

        register(invoke);
        register(new CallbackServiceAPI<>(invoke));

        // Only starting a query gets an async pairing; stopping a query and reading its results or
        // execution stay plain calls.
        register(startQueryExecution);
        register(new AsyncServiceAPI(startQueryExecution, describeStartQueryExecution));
        register(stopQueryExecution);
        register(getQueryResults);
        register(getQueryExecution);

        // Each EKS create and delete is paired with its own describe class, so creating and
        // deleting the same kind of resource are checked by different callers.
        register(eksCreateCluster);
        register(new AsyncServiceAPI(eksCreateCluster, describeCreateCluster));
        register(eksDeleteCluster);
        register(new AsyncServiceAPI(eksDeleteCluster, describeDeleteCluster));
        register(createNodegroup);
        register(new AsyncServiceAPI(createNodegroup, describeCreateNodegroup));
        register(deleteNodegroup);
        register(new AsyncServiceAPI(deleteNodegroup, describeDeleteNodegroup));
        register(createFargateProfile);
        register(new AsyncServiceAPI(createFargateProfile, describeCreateFargateProfile));
        register(deleteFargateProfile);
        register(new AsyncServiceAPI(deleteFargateProfile, describeDeleteFargateProfile));

        // API Gateway invoke has plain and callback forms but no async pairing.
        register(apiGatewayInvoke);
        register(new CallbackServiceAPI<>(apiGatewayInvoke));

        // StartExecution, like RunTask, is registered in all three forms.
        register(startExecution);
        register(new AsyncServiceAPI(startExecution, describeExecution));
        register(new CallbackServiceAPI<>(startExecution));

        register(dataBrewStartJobRun);
        register(new AsyncServiceAPI(dataBrewStartJobRun, describeJobRun));

        register(putEvents);
        register(new CallbackServiceAPI<>(putEvents));

        // Creating a virtual cluster is plain only, while deleting one is paired with
        // DescribeVirtualCluster. The job-run start is paired with the emrcontainers
        // DescribeJobRun, not the databrew one passed in as describeJobRun.
        register(createVirtualCluster);
        register(deleteVirtualCluster);
        register(new AsyncServiceAPI(deleteVirtualCluster, describeVirtualCluster));
        register(emrContainersStartJobRun);
        register(new AsyncServiceAPI(emrContainersStartJobRun, describeStartJobRun));
    }

    /**
     * Runs a sync API from start to finish: it turns the JSON into a request object, invokes it,
     * and serializes the result back to JSON with the given serviceName. serializeResultToJson
     * sits after the try, so its exceptions are not remapped.
     */
    public String call(final String serviceName, final String apiName, final String inputJson) throws ServiceError {
        final SyncServiceAPI api = getSyncAPI(serviceName, apiName);
        // Parsing happens before the try, so a bad inputJson fails with whatever createRequest
        // throws and is never turned into InvocationError.
        final Object request = api.createRequest(inputJson);
        Object result = null;
        // Failures are mapped by kind. An AmazonClientException becomes an InvocationClientError
        // named service-in-error plus exception class, so a caller whose getServiceNameInError
        // gives "Batch" and that throws AmazonServiceException yields
        // "Batch.AmazonServiceException". Any other exception becomes an InvocationError that
        // carries only the message.
        try {
            result = api.invoke(request);
        } catch (final InvocationClientError e) {
            // Caught before the broader handlers below, so an already-named client error keeps its
            // name instead of being wrapped again.
            throw e;
        } catch (final AmazonClientException e) {
            final String error = String.format("%s.%s", api.getServiceNameInError(), e.getClass().getSimpleName());
            throw new InvocationClientError(error, e.getMessage());
        } catch (final Exception e) {
            // The new error is built from the message alone; the original exception is not
            // attached to it.
            throw new InvocationError(e.getMessage());
        }
        return api.serializeResultToJson(serviceName, request, result);
    }

    /**
     * Starts an async API and returns the context that poll and serializeResultToJson take later.
     * The context carries the service and API names, so those later calls find the same
     * AsyncServiceAPI without being given the names again. Unlike call, this method does not wrap
     * exceptions from invokeAsync.
     */
    public AsyncAPIContext asyncCall(final String serviceName, final String apiName, final String inputJson) throws ServiceError {
        final AsyncServiceAPI api = getAsyncAPI(serviceName, apiName);
        return api.invokeAsync(inputJson);
    }

    /**
     * Follows the same parse, invoke and serialize steps as call, but through a CallbackServiceAPI
     * and with no try block. Any failure from invoke therefore reaches the caller as thrown, not
     * mapped to InvocationClientError or InvocationError.
     */
    public String callbackCall(final String serviceName, final String apiName, final String inputJson) throws ServiceError {
        CallbackServiceAPI api = getCallbackAPI(serviceName, apiName);
        Object request = api.createRequest(inputJson);
        Object result = api.invoke(request);
        return api.serializeResultToJson(serviceName, request, result);
    }

    /**
     * Serializes an async result with the caller the AsyncServiceAPI was built around, using the
     * request and result held in the context. The lookup uses the context's service name, but the
     * serializer receives the serviceName argument, so the two can differ.
     */
    public String serializeResultToJson(final String serviceName, final AsyncAPIContext context) throws ServiceError {
        final AsyncServiceAPI api = getAsyncAPI(context.getServiceName(), context.getApiName());
        return api.getCaller().serializeResultToJson(serviceName, context.getRequest(), context.getResult());
    }

    /**
     * Checks an async call once through the AsyncServiceAPI found from the context's names. This
     * method has no loop or timing of its own, so any repeating is up to the caller.
     */
    public AsyncAPIResult poll(final AsyncAPIContext context) throws ServiceError {
        final AsyncServiceAPI api = getAsyncAPI(context.getServiceName(), context.getApiName());
        return api.pullResult(context);
    }

    /**
     * Reports which of call, asyncCall or callbackCall fits a name pair. It returns null instead
     * of throwing when nothing is registered or when the entry is some other ServiceAPI type.
     */
    public ServiceType getServiceType(final String serviceName, final String apiName) {
        final ServiceAPI api = getAPI(serviceName, apiName);

        if (api instanceof SyncServiceAPI) {
            return ServiceType.SYNC;
        } else if (api instanceof AsyncServiceAPI) {
            return ServiceType.ASYNC;
        } else if (api instanceof CallbackServiceAPI) {
            return ServiceType.CALLBACK;
        } else {
            // Also reached when getAPI returns null, since instanceof is false for null.
            return null;
        }
    }

    /**
     * Throws UnsupportedAPIError in two distinct ways, so the message tells an unknown name pair
     * apart from one registered as another kind.
     */
    private SyncServiceAPI getSyncAPI(final String serviceName, final String apiName) throws ServiceError {
        final ServiceAPI api = getAPI(serviceName, apiName);

        if (api == null) {
            throw new UnsupportedAPIError(String.format("Unsupported API %s of service %s.", apiName, serviceName));
        }

        // For example, asking call for a pair that resolves to an async entry gives "Expect API X
        // of service Y to be SyncServiceAPI, but AsyncServiceAPI." with X as the API name and Y as
        // the service name.
        if (!(api instanceof SyncServiceAPI)) {
            throw new UnsupportedAPIError(String.format("Expect API %s of service %s to be %s, but %s.",
                    apiName, serviceName, SyncServiceAPI.class.getSimpleName(), api.getClass().getSimpleName()));
        }

        return (SyncServiceAPI) api;
    }

    /**
     * Runs the same two checks for AsyncServiceAPI. asyncCall, poll and serializeResultToJson all
     * use it, so a context whose names resolve to another kind fails here.
     */
    private AsyncServiceAPI getAsyncAPI(final String serviceName, final String apiName) throws ServiceError {
        final ServiceAPI api = getAPI(serviceName, apiName);

        if (api == null) {
            throw new UnsupportedAPIError(String.format("Unsupported API %s of service %s.", apiName, serviceName));
        }

        if (!(api instanceof AsyncServiceAPI)) {
            throw new UnsupportedAPIError(String.format("Expect API %s of service %s to be %s, but %s.",
                    apiName, serviceName, AsyncServiceAPI.class.getSimpleName(), api.getClass().getSimpleName()));
        }

        return (AsyncServiceAPI) api;
    }

    /**
     * Runs the same two checks for CallbackServiceAPI and is used only by callbackCall. It returns
     * a raw type, which is why callbackCall handles its request and result as plain Object.
     */
    private CallbackServiceAPI getCallbackAPI(final String serviceName, final String apiName) throws ServiceError {
        final ServiceAPI api = getAPI(serviceName, apiName);

        if (api == null) {
            throw new UnsupportedAPIError(String.format("Unsupported API %s of service %s.", apiName, serviceName));
        }

        if (!(api instanceof CallbackServiceAPI)) {
            throw new UnsupportedAPIError(String.format("Expect API %s of service %s to be %s, but %s.",
                    apiName, serviceName, CallbackServiceAPI.class.getSimpleName(), api.getClass().getSimpleName()));
        }

        return (CallbackServiceAPI) api;
    }

}
