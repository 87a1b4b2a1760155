/*
 * Builds fully wired Service objects for a Dagger dependency-injection graph by holding one
 * javax.inject Provider for each task integration type, plus a MembersInjector for Service. The
 * static create method and the constructor only store these 53 collaborators, and neither resolves
 * any dependency. Each call to get pulls one object from each of the 52 providers in a fixed order
 * and passes them by position to the Service constructor. It then runs the members injector over
 * the new object and returns it. The factory keeps no Service of its own, so every get yields a
 * distinct Service; whether the task objects inside it are shared depends on how each Provider was
 * bound.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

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

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory contract for Service, and Factory extends Provider, so the graph can
 * hold this object wherever a Provider<Service> is expected and call get whenever a Service is
 * needed. Every field is final and is written once in the constructor, so repeated get calls
 * always read the same providers. Whether concurrent get calls behave well rests entirely on those
 * providers and on Service, because the factory adds no locking or caching of its own.
 */
public final class Service_Factory implements Factory<Service> {
    /**
     * Runs member injection on each Service after its constructor has finished. It is the first
     * constructor argument and is stored apart from the 52 task providers because nothing it
     * supplies is passed to the Service constructor.
     */
    private final MembersInjector<Service> serviceMembersInjector;

    /**
     * Supplies the sns Publish task object, which is the first argument in the Service constructor
     * call in get. From here down, the fields are declared in the same order in which get passes
     * their values, which makes it easy to check the positional call against them.
     */
    private final Provider<Publish> publishProvider;

    /**
     * The four dynamodb item operations follow in the order get, put, delete, update. Each has its
     * own provider, so get resolves each one separately rather than deriving one from another.
     */
    private final Provider<GetItem> getItemProvider;

    private final Provider<PutItem> putItemProvider;

    private final Provider<DeleteItem> deleteItemProvider;

    private final Provider<UpdateItem> updateItemProvider;

    /**
     * The batch pair: SubmitJob starts a job and DescribeJob is the matching read operation. Both
     * are resolved on every get call, whether or not a given Service ever uses them.
     */
    private final Provider<SubmitJob> submitJobProvider;

    private final Provider<DescribeJob> describeJobProvider;

    /**
     * The ecs pair of RunTask and DescribeTask, passed to Service as the eighth and ninth
     * arguments.
     */
    private final Provider<RunTask> runTaskProvider;

    private final Provider<DescribeTask> describeTaskProvider;

    /**
     * Holds the glue StartJobRun, the only StartJobRun imported by its simple name. The databrew
     * and emrcontainers classes with the same simple name appear fully qualified further down, so
     * in this file the bare name StartJobRun always means the glue class.
     */
    private final Provider<StartJobRun> startJobRunProvider;

    private final Provider<GetJobRun> getJobRunProvider;

    /**
     * Starts the block of sagemaker providers, which runs from createModelProvider to
     * describeProcessingJobProvider. Create and describe operations for the same resource sit next
     * to each other, and get passes them in that same order.
     */
    private final Provider<CreateModel> createModelProvider;

    private final Provider<CreateEndpoint> createEndpointProvider;

    private final Provider<CreateEndpointConfig> createEndpointConfigProvider;

    private final Provider<CreateHyperParameterTuningJob> createHyperParameterTuningJobProvider;

    private final Provider<DescribeHyperParameterTuningJob> describeHyperParameterTuningJobProvider;

    private final Provider<CreateTrainingJob> createTrainingJobProvider;

    private final Provider<DescribeTrainingJob> describeTrainingJobProvider;

    private final Provider<CreateTransformJob> createTransformJobProvider;

    private final Provider<DescribeTransformJob> describeTransformJobProvider;

    private final Provider<CreateProcessingJob> createProcessingJobProvider;

    private final Provider<DescribeProcessingJob> describeProcessingJobProvider;

    /**
     * The sqs SendMessage provider sits between the sagemaker block and the lambda Invoke
     * provider.
     */
    private final Provider<SendMessage> sendMessageProvider;

    /**
     * Invoke here is the lambda package class, brought in by import. The apigateway class with the
     * same simple name is held in apiGatewayInvokeProvider and is always written fully qualified,
     * so the two cannot be mixed up.
     */
    private final Provider<Invoke> invokeProvider;

    /**
     * The states pair of StartExecution and DescribeExecution, resolved like every other provider
     * on each get call.
     */
    private final Provider<StartExecution> startExecutionProvider;

    private final Provider<DescribeExecution> describeExecutionProvider;

    /**
     * Starts the athena group of five providers: start, describe-start, stop, get-results and
     * get-execution. They are kept together in this order in the fields, the constructor, create
     * and get.
     */
    private final Provider<StartQueryExecution> startQueryExecutionProvider;

    private final Provider<DescribeStartQueryExecution> describeStartQueryExecutionProvider;

    private final Provider<StopQueryExecution> stopQueryExecutionProvider;

    private final Provider<GetQueryResults> getQueryResultsProvider;

    private final Provider<GetQueryExecution> getQueryExecutionProvider;

    /**
     * Starts the eks group of twelve providers. For the cluster, the nodegroup and the Fargate
     * profile, each create and delete operation is followed by its own describe provider. Only the
     * two cluster fields carry an eks prefix in their names.
     */
    private final Provider<CreateCluster> eksCreateClusterProvider;

    private final Provider<DescribeCreateCluster> describeCreateClusterProvider;

    private final Provider<DeleteCluster> eksDeleteClusterProvider;

    private final Provider<DescribeDeleteCluster> describeDeleteClusterProvider;

    private final Provider<CreateNodegroup> createNodegroupProvider;

    private final Provider<DescribeCreateNodegroup> describeCreateNodegroupProvider;

    private final Provider<DeleteNodegroup> deleteNodegroupProvider;

    private final Provider<DescribeDeleteNodegroup> describeDeleteNodegroupProvider;

    private final Provider<CreateFargateProfile> createFargateProfileProvider;

    private final Provider<DescribeCreateFargateProfile> describeCreateFargateProfileProvider;

    private final Provider<DeleteFargateProfile> deleteFargateProfileProvider;

    private final Provider<DescribeDeleteFargateProfile> describeDeleteFargateProfileProvider;

    /**
     * Holds the databrew StartJobRun, written fully qualified because the simple name StartJobRun
     * already refers to the glue class in this file.
     */
    private final Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.StartJobRun> dataBrewStartJobRunProvider;

    /**
     * Holds the databrew DescribeJobRun, which is the DescribeJobRun brought in by import. The
     * emrcontainers class with the same simple name is held in describeStartJobRunProvider, not
     * here.
     */
    private final Provider<DescribeJobRun> describeJobRunProvider;

    /**
     * Starts the emrcontainers group, which runs through createVirtualClusterProvider, with
     * virtual-cluster and job-run providers mixed in the order that get passes them.
     */
    private final Provider<DescribeVirtualCluster> describeVirtualClusterProvider;

    private final Provider<DeleteVirtualCluster> deleteVirtualClusterProvider;

    /**
     * Holds the emrcontainers DescribeJobRun, written fully qualified so that it does not clash
     * with the imported databrew class of the same simple name.
     */
    private final Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeJobRun> describeStartJobRunProvider;

    private final Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.StartJobRun> emrContainersStartJobRunProvider;

    private final Provider<CreateVirtualCluster> createVirtualClusterProvider;

    /**
     * The eventbridge PutEvents provider, passed as the second-to-last Service constructor
     * argument.
     */
    private final Provider<PutEvents> putEventsProvider;

    /**
     * Holds the apigateway Invoke, the last of the 52 providers and the last argument that get
     * passes to the Service constructor.
     */
    private final Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.Invoke> apiGatewayInvokeProvider;

    /**
     * Stores each argument in the matching field and calls no provider, so building the factory
     * does no work beyond the null assertions. The 53 parameters come in the same order as in
     * create, and after the injector they match the argument order of the Service constructor call
     * in get.
     */
    public Service_Factory(
            MembersInjector<Service> serviceMembersInjector,
            Provider<Publish> publishProvider,
            Provider<GetItem> getItemProvider,
            Provider<PutItem> putItemProvider,
            Provider<DeleteItem> deleteItemProvider,
            Provider<UpdateItem> updateItemProvider,
            Provider<SubmitJob> submitJobProvider,
            Provider<DescribeJob> describeJobProvider,
            Provider<RunTask> runTaskProvider,
            Provider<DescribeTask> describeTaskProvider,
            Provider<StartJobRun> startJobRunProvider,
            Provider<GetJobRun> getJobRunProvider,
            Provider<CreateModel> createModelProvider,
            Provider<CreateEndpoint> createEndpointProvider,
            Provider<CreateEndpointConfig> createEndpointConfigProvider,
            Provider<CreateHyperParameterTuningJob> createHyperParameterTuningJobProvider,
            Provider<DescribeHyperParameterTuningJob> describeHyperParameterTuningJobProvider,
            Provider<CreateTrainingJob> createTrainingJobProvider,
            Provider<DescribeTrainingJob> describeTrainingJobProvider,
            Provider<CreateTransformJob> createTransformJobProvider,
            Provider<DescribeTransformJob> describeTransformJobProvider,
            Provider<CreateProcessingJob> createProcessingJobProvider,
            Provider<DescribeProcessingJob> describeProcessingJobProvider,
            Provider<SendMessage> sendMessageProvider,
            Provider<Invoke> invokeProvider,
            Provider<StartExecution> startExecutionProvider,
            Provider<DescribeExecution> describeExecutionProvider,
            Provider<StartQueryExecution> startQueryExecutionProvider,
            Provider<DescribeStartQueryExecution> describeStartQueryExecutionProvider,
            Provider<StopQueryExecution> stopQueryExecutionProvider,
            Provider<GetQueryResults> getQueryResultsProvider,
            Provider<GetQueryExecution> getQueryExecutionProvider,
            Provider<CreateCluster> eksCreateClusterProvider,
            Provider<DescribeCreateCluster> describeCreateClusterProvider,
            Provider<DeleteCluster> eksDeleteClusterProvider,
            Provider<DescribeDeleteCluster> describeDeleteClusterProvider,
            Provider<CreateNodegroup> createNodegroupProvider,
            Provider<DescribeCreateNodegroup> describeCreateNodegroupProvider,
            Provider<DeleteNodegroup> deleteNodegroupProvider,
            Provider<DescribeDeleteNodegroup> describeDeleteNodegroupProvider,
            Provider<CreateFargateProfile> createFargateProfileProvider,
            Provider<DescribeCreateFargateProfile> describeCreateFargateProfileProvider,
            Provider<DeleteFargateProfile> deleteFargateProfileProvider,
            Provider<DescribeDeleteFargateProfile> describeDeleteFargateProfileProvider,
            Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.StartJobRun> dataBrewStartJobRunProvider,
            Provider<DescribeJobRun> describeJobRunProvider,
            Provider<DescribeVirtualCluster> describeVirtualClusterProvider,
            Provider<DeleteVirtualCluster> deleteVirtualClusterProvider,
            Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeJobRun> describeStartJobRunProvider,
            Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.StartJobRun> emrContainersStartJobRunProvider,
            Provider<CreateVirtualCluster> createVirtualClusterProvider,
            Provider<PutEvents> putEventsProvider,
            Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.Invoke> apiGatewayInvokeProvider) {
        // Each argument gets an assert null check before it is stored. These checks run only when
        // the JVM has assertions enabled, for example with -ea. With assertions off, a null
        // provider is stored as it is and first shows up as a NullPointerException when get calls
        // get on it.
        assert serviceMembersInjector != null;
        // Assignment order among these final fields has no effect, because no field is read until
        // get runs after construction is complete.
        this.serviceMembersInjector = serviceMembersInjector;
        assert publishProvider != null;
        this.publishProvider = publishProvider;
        assert getItemProvider != null;
        this.getItemProvider = getItemProvider;
        assert putItemProvider != null;
        this.putItemProvider = putItemProvider;
        assert deleteItemProvider != null;
        this.deleteItemProvider = deleteItemProvider;
        assert updateItemProvider != null;
        this.updateItemProvider = updateItemProvider;
        assert submitJobProvider != null;
        this.submitJobProvider = submitJobProvider;
        assert describeJobProvider != null;
        this.describeJobProvider = describeJobProvider;
        assert runTaskProvider != null;
        this.runTaskProvider = runTaskProvider;
        assert describeTaskProvider != null;
        this.describeTaskProvider = describeTaskProvider;
        assert startJobRunProvider != null;
        // This is the glue StartJobRun provider, which is kept apart from
        // dataBrewStartJobRunProvider and emrContainersStartJobRunProvider by its declared type as
        // well as by its name.
        this.startJobRunProvider = startJobRunProvider;
        assert getJobRunProvider != null;
        this.getJobRunProvider = getJobRunProvider;
        assert createModelProvider != null;
        this.createModelProvider = createModelProvider;
        assert createEndpointProvider != null;
        this.createEndpointProvider = createEndpointProvider;
        assert createEndpointConfigProvider != null;
        this.createEndpointConfigProvider = createEndpointConfigProvider;
        assert createHyperParameterTuningJobProvider != null;
        this.createHyperParameterTuningJobProvider = createHyperParameterTuningJobProvider;
        assert describeHyperParameterTuningJobProvider != null;
        this.describeHyperParameterTuningJobProvider = describeHyperParameterTuningJobProvider;
        assert createTrainingJobProvider != null;
        this.createTrainingJobProvider = createTrainingJobProvider;
        assert describeTrainingJobProvider != null;
        this.describeTrainingJobProvider = describeTrainingJobProvider;
        assert createTransformJobProvider != null;
        this.createTransformJobProvider = createTransformJobProvider;
        assert describeTransformJobProvider != null;
        this.describeTransformJobProvider = describeTransformJobProvider;
        assert createProcessingJobProvider != null;
        this.createProcessingJobProvider = createProcessingJobProvider;
        assert describeProcessingJobProvider != null;
        this.describeProcessingJobProvider = describeProcessingJobProvider;
        assert sendMessageProvider != null;
        this.sendMessageProvider = sendMessageProvider;
        assert invokeProvider != null;
        // This is the lambda Invoke provider. apiGatewayInvokeProvider is stored at the very end
        // of the constructor.
        this.invokeProvider = invokeProvider;
        assert startExecutionProvider != null;
        this.startExecutionProvider = startExecutionProvider;
        assert describeExecutionProvider != null;
        this.describeExecutionProvider = describeExecutionProvider;
        assert startQueryExecutionProvider != null;
        this.startQueryExecutionProvider = startQueryExecutionProvider;
        assert describeStartQueryExecutionProvider != null;
        this.describeStartQueryExecutionProvider = describeStartQueryExecutionProvider;
        assert stopQueryExecutionProvider != null;
        this.stopQueryExecutionProvider = stopQueryExecutionProvider;
        assert getQueryResultsProvider != null;
        this.getQueryResultsProvider = getQueryResultsProvider;
        assert getQueryExecutionProvider != null;
        this.getQueryExecutionProvider = getQueryExecutionProvider;
        assert eksCreateClusterProvider != null;
        // The eks cluster providers keep their eks-prefixed names here, so each field name matches
        // its parameter name exactly.
        this.eksCreateClusterProvider = eksCreateClusterProvider;
        assert describeCreateClusterProvider != null;
        this.describeCreateClusterProvider = describeCreateClusterProvider;
        assert eksDeleteClusterProvider != null;
        this.eksDeleteClusterProvider = eksDeleteClusterProvider;
        assert describeDeleteClusterProvider != null;
        this.describeDeleteClusterProvider = describeDeleteClusterProvider;
        assert createNodegroupProvider != null;
        this.createNodegroupProvider = createNodegroupProvider;
        assert describeCreateNodegroupProvider != null;
        this.describeCreateNodegroupProvider = describeCreateNodegroupProvider;
        assert deleteNodegroupProvider != null;
        this.deleteNodegroupProvider = deleteNodegroupProvider;
        assert describeDeleteNodegroupProvider != null;
        this.describeDeleteNodegroupProvider = describeDeleteNodegroupProvider;
        assert createFargateProfileProvider != null;
        this.createFargateProfileProvider = createFargateProfileProvider;
        assert describeCreateFargateProfileProvider != null;
        this.describeCreateFargateProfileProvider = describeCreateFargateProfileProvider;
        assert deleteFargateProfileProvider != null;
        this.deleteFargateProfileProvider = deleteFargateProfileProvider;
        assert describeDeleteFargateProfileProvider != null;
        this.describeDeleteFargateProfileProvider = describeDeleteFargateProfileProvider;
        assert dataBrewStartJobRunProvider != null;
        // dataBrewStartJobRunProvider and describeJobRunProvider are stored together and make up
        // the databrew pair.
        this.dataBrewStartJobRunProvider = dataBrewStartJobRunProvider;
        assert describeJobRunProvider != null;
        this.describeJobRunProvider = describeJobRunProvider;
        assert describeVirtualClusterProvider != null;
        this.describeVirtualClusterProvider = describeVirtualClusterProvider;
        assert deleteVirtualClusterProvider != null;
        this.deleteVirtualClusterProvider = deleteVirtualClusterProvider;
        assert describeStartJobRunProvider != null;
        // describeStartJobRunProvider receives the emrcontainers DescribeJobRun, going by its
        // declared type rather than by its name.
        this.describeStartJobRunProvider = describeStartJobRunProvider;
        assert emrContainersStartJobRunProvider != null;
        this.emrContainersStartJobRunProvider = emrContainersStartJobRunProvider;
        assert createVirtualClusterProvider != null;
        this.createVirtualClusterProvider = createVirtualClusterProvider;
        assert putEventsProvider != null;
        this.putEventsProvider = putEventsProvider;
        assert apiGatewayInvokeProvider != null;
        // The last assignment completes the state. From this point on, the object is never
        // modified again.
        this.apiGatewayInvokeProvider = apiGatewayInvokeProvider;
    }

    /**
     * Builds a new Service on every call. Java evaluates constructor arguments from left to right,
     * so publishProvider.get() runs first, apiGatewayInvokeProvider.get() runs last, and all 52
     * calls finish before the Service constructor starts. If, for example, the tenth provider
     * throws, the remaining 42 are never called, no Service is built, member injection is skipped,
     * and the exception leaves get unchanged.
     */
    @Override
    public Service get() {
        // Member injection runs only after the Service constructor has returned, so nothing that
        // serviceMembersInjector sets is available while that constructor runs. The arguments must
        // stay in the exact positional order of the Service constructor's parameters.
        return (Service) MembersInjectors.injectMembers(
                serviceMembersInjector,
                new Service(
                        publishProvider.get(),
                        getItemProvider.get(),
                        putItemProvider.get(),
                        deleteItemProvider.get(),
                        updateItemProvider.get(),
                        submitJobProvider.get(),
                        describeJobProvider.get(),
                        runTaskProvider.get(),
                        describeTaskProvider.get(),
                        startJobRunProvider.get(),
                        getJobRunProvider.get(),
                        createModelProvider.get(),
                        createEndpointProvider.get(),
                        createEndpointConfigProvider.get(),
                        createHyperParameterTuningJobProvider.get(),
                        describeHyperParameterTuningJobProvider.get(),
                        createTrainingJobProvider.get(),
                        describeTrainingJobProvider.get(),
                        createTransformJobProvider.get(),
                        describeTransformJobProvider.get(),
                        createProcessingJobProvider.get(),
                        describeProcessingJobProvider.get(),
                        sendMessageProvider.get(),
                        invokeProvider.get(),
                        startExecutionProvider.get(),
                        describeExecutionProvider.get(),
                        startQueryExecutionProvider.get(),
                        describeStartQueryExecutionProvider.get(),
                        stopQueryExecutionProvider.get(),
                        getQueryResultsProvider.get(),
                        getQueryExecutionProvider.get(),
                        eksCreateClusterProvider.get(),
                        describeCreateClusterProvider.get(),
                        eksDeleteClusterProvider.get(),
                        describeDeleteClusterProvider.get(),
                        createNodegroupProvider.get(),
                        describeCreateNodegroupProvider.get(),
                        deleteNodegroupProvider.get(),
                        describeDeleteNodegroupProvider.get(),
                        createFargateProfileProvider.get(),
                        describeCreateFargateProfileProvider.get(),
                        deleteFargateProfileProvider.get(),
                        describeDeleteFargateProfileProvider.get(),
                        dataBrewStartJobRunProvider.get(),
                        describeJobRunProvider.get(),
                        describeVirtualClusterProvider.get(),
                        deleteVirtualClusterProvider.get(),
                        describeStartJobRunProvider.get(),
                        emrContainersStartJobRunProvider.get(),
                        createVirtualClusterProvider.get(),
                        putEventsProvider.get(),
                        apiGatewayInvokeProvider.get()));
    }

    /**
     * Static entry point for getting this factory. It takes the same 53 arguments in the same
     * order as the constructor and returns the object typed as the Factory interface, so callers
     * see only get.
     */
    public static Factory<Service> create(
            MembersInjector<Service> serviceMembersInjector,
            Provider<Publish> publishProvider,
            Provider<GetItem> getItemProvider,
            Provider<PutItem> putItemProvider,
            Provider<DeleteItem> deleteItemProvider,
            Provider<UpdateItem> updateItemProvider,
            Provider<SubmitJob> submitJobProvider,
            Provider<DescribeJob> describeJobProvider,
            Provider<RunTask> runTaskProvider,
            Provider<DescribeTask> describeTaskProvider,
            Provider<StartJobRun> startJobRunProvider,
            Provider<GetJobRun> getJobRunProvider,
            Provider<CreateModel> createModelProvider,
            Provider<CreateEndpoint> createEndpointProvider,
            Provider<CreateEndpointConfig> createEndpointConfigProvider,
            Provider<CreateHyperParameterTuningJob> createHyperParameterTuningJobProvider,
            Provider<DescribeHyperParameterTuningJob> describeHyperParameterTuningJobProvider,
            Provider<CreateTrainingJob> createTrainingJobProvider,
            Provider<DescribeTrainingJob> describeTrainingJobProvider,
            Provider<CreateTransformJob> createTransformJobProvider,
            Provider<DescribeTransformJob> describeTransformJobProvider,
            Provider<CreateProcessingJob> createProcessingJobProvider,
            Provider<DescribeProcessingJob> describeProcessingJobProvider,
            Provider<SendMessage> sendMessageProvider,
            Provider<Invoke> invokeProvider,
            Provider<StartExecution> startExecutionProvider,
            Provider<DescribeExecution> describeExecutionProvider,
            Provider<StartQueryExecution> startQueryExecutionProvider,
            Provider<DescribeStartQueryExecution> describeStartQueryExecutionProvider,
            Provider<StopQueryExecution> stopQueryExecutionProvider,
            Provider<GetQueryResults> getQueryResultsProvider,
            Provider<GetQueryExecution> getQueryExecutionProvider,
            Provider<CreateCluster> eksCreateClusterProvider,
            Provider<DescribeCreateCluster> describeCreateClusterProvider,
            Provider<DeleteCluster> eksDeleteClusterProvider,
            Provider<DescribeDeleteCluster> describeDeleteClusterProvider,
            Provider<CreateNodegroup> createNodegroupProvider,
            Provider<DescribeCreateNodegroup> describeCreateNodegroupProvider,
            Provider<DeleteNodegroup> deleteNodegroupProvider,
            Provider<DescribeDeleteNodegroup> describeDeleteNodegroupProvider,
            Provider<CreateFargateProfile> createFargateProfileProvider,
            Provider<DescribeCreateFargateProfile> describeCreateFargateProfileProvider,
            Provider<DeleteFargateProfile> deleteFargateProfileProvider,
            Provider<DescribeDeleteFargateProfile> describeDeleteFargateProfileProvider,
            Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.StartJobRun> dataBrewStartJobRunProvider,
            Provider<DescribeJobRun> describeJobRunProvider,
            Provider<DescribeVirtualCluster> describeVirtualClusterProvider,
            Provider<DeleteVirtualCluster> deleteVirtualClusterProvider,
            Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeJobRun> describeStartJobRunProvider,
            Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.StartJobRun> emrContainersStartJobRunProvider,
            Provider<CreateVirtualCluster> createVirtualClusterProvider,
            Provider<PutEvents> putEventsProvider,
            Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.Invoke> apiGatewayInvokeProvider) {
        // Passes every argument straight through in the order it was declared. Each provider
        // parameter has a different type argument, and Java generics are invariant, so passing two
        // of them in swapped positions here would fail to compile rather than silently wire the
        // wrong task.
        return new Service_Factory(serviceMembersInjector, publishProvider, getItemProvider, putItemProvider, deleteItemProvider, updateItemProvider, submitJobProvider, describeJobProvider, runTaskProvider, describeTaskProvider, startJobRunProvider, getJobRunProvider, createModelProvider, createEndpointProvider, createEndpointConfigProvider, createHyperParameterTuningJobProvider, describeHyperParameterTuningJobProvider, createTrainingJobProvider, describeTrainingJobProvider, createTransformJobProvider, describeTransformJobProvider, createProcessingJobProvider, describeProcessingJobProvider, sendMessageProvider, invokeProvider, startExecutionProvider, describeExecutionProvider, startQueryExecutionProvider, describeStartQueryExecutionProvider, stopQueryExecutionProvider, getQueryResultsProvider, getQueryExecutionProvider, eksCreateClusterProvider, describeCreateClusterProvider, eksDeleteClusterProvider, describeDeleteClusterProvider, createNodegroupProvider, describeCreateNodegroupProvider, deleteNodegroupProvider, describeDeleteNodegroupProvider, createFargateProfileProvider, describeCreateFargateProfileProvider, deleteFargateProfileProvider, describeDeleteFargateProfileProvider, dataBrewStartJobRunProvider, describeJobRunProvider, describeVirtualClusterProvider, deleteVirtualClusterProvider, describeStartJobRunProvider, emrContainersStartJobRunProvider, createVirtualClusterProvider, putEventsProvider, apiGatewayInvokeProvider);
    }
}
