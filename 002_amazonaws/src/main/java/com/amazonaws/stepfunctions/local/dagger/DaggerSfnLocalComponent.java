/*
 * Builds and holds the object graph for a local Step Functions emulator: a Builder supplies four
 * modules, the constructor fills every Provider field in two passes, and the SfnLocalComponent
 * methods hand out objects from those providers. Providers wrapped in DoubleCheck create their
 * object on the first get() and return that same object afterwards, so the repositories,
 * configuration, AWS clients and most API operations are shared by everything built from one
 * component. The HTTP side is one chain: HttpServer reads Config and HttpRequestHandlers, which
 * wraps RequestHandlers, which holds a provider for each API operation, and those operations read
 * and write the cached repositories. The runtime side gets the component itself through a
 * provider, so executors and the execution manager can ask it for state executors while a state
 * machine runs. Fields must be assigned in dependency order, because a provider field read before
 * it is assigned is passed on as null.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.services.athena.AmazonAthena;
import com.amazonaws.services.batch.AWSBatch;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.ecs.AmazonECS;
import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.amazonaws.services.eventbridge.AmazonEventBridge;
import com.amazonaws.services.glue.AWSGlue;
import com.amazonaws.services.gluedatabrew.AWSGlueDataBrew;
import com.amazonaws.services.lambda.AWSLambda;
import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sns.AmazonSNS;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.stepfunctions.AWSStepFunctions;
import com.amazonaws.stepfunctions.local.http.HttpRequestHandlers;
import com.amazonaws.stepfunctions.local.http.HttpRequestHandlers_Factory;
import com.amazonaws.stepfunctions.local.http.HttpServer;
import com.amazonaws.stepfunctions.local.http.HttpServer_Factory;
import com.amazonaws.stepfunctions.local.http.RequestHandlers;
import com.amazonaws.stepfunctions.local.http.RequestHandlers_Factory;
import com.amazonaws.stepfunctions.local.operation.CreateActivity;
import com.amazonaws.stepfunctions.local.operation.CreateActivity_Factory;
import com.amazonaws.stepfunctions.local.operation.CreateStateMachine;
import com.amazonaws.stepfunctions.local.operation.CreateStateMachine_Factory;
import com.amazonaws.stepfunctions.local.operation.DeleteActivity;
import com.amazonaws.stepfunctions.local.operation.DeleteActivity_Factory;
import com.amazonaws.stepfunctions.local.operation.DeleteStateMachine;
import com.amazonaws.stepfunctions.local.operation.DeleteStateMachine_Factory;
import com.amazonaws.stepfunctions.local.operation.DescribeActivity;
import com.amazonaws.stepfunctions.local.operation.DescribeActivity_Factory;
import com.amazonaws.stepfunctions.local.operation.DescribeStateMachine;
import com.amazonaws.stepfunctions.local.operation.DescribeStateMachineForExecution;
import com.amazonaws.stepfunctions.local.operation.DescribeStateMachineForExecution_Factory;
import com.amazonaws.stepfunctions.local.operation.DescribeStateMachine_Factory;
import com.amazonaws.stepfunctions.local.operation.GetActivityTask;
import com.amazonaws.stepfunctions.local.operation.GetActivityTask_Factory;
import com.amazonaws.stepfunctions.local.operation.GetExecutionHistory;
import com.amazonaws.stepfunctions.local.operation.GetExecutionHistory_Factory;
import com.amazonaws.stepfunctions.local.operation.ListActivities;
import com.amazonaws.stepfunctions.local.operation.ListActivities_Factory;
import com.amazonaws.stepfunctions.local.operation.ListExecutions;
import com.amazonaws.stepfunctions.local.operation.ListExecutions_Factory;
import com.amazonaws.stepfunctions.local.operation.ListStateMachines;
import com.amazonaws.stepfunctions.local.operation.ListStateMachines_Factory;
import com.amazonaws.stepfunctions.local.operation.ListTagsForResource;
import com.amazonaws.stepfunctions.local.operation.ListTagsForResource_Factory;
import com.amazonaws.stepfunctions.local.operation.SendTaskFailure;
import com.amazonaws.stepfunctions.local.operation.SendTaskFailure_Factory;
import com.amazonaws.stepfunctions.local.operation.SendTaskHeartbeat;
import com.amazonaws.stepfunctions.local.operation.SendTaskHeartbeat_Factory;
import com.amazonaws.stepfunctions.local.operation.SendTaskSuccess;
import com.amazonaws.stepfunctions.local.operation.SendTaskSuccess_Factory;
import com.amazonaws.stepfunctions.local.operation.StopExecution;
import com.amazonaws.stepfunctions.local.operation.StopExecution_Factory;
import com.amazonaws.stepfunctions.local.operation.TagResource;
import com.amazonaws.stepfunctions.local.operation.TagResource_Factory;
import com.amazonaws.stepfunctions.local.operation.UntagResource;
import com.amazonaws.stepfunctions.local.operation.UntagResource_Factory;
import com.amazonaws.stepfunctions.local.operation.UpdateStateMachine;
import com.amazonaws.stepfunctions.local.operation.UpdateStateMachine_Factory;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo_Factory;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo_Factory;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo_Factory;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo_Factory;
import com.amazonaws.stepfunctions.local.repo.TagRepo;
import com.amazonaws.stepfunctions.local.repo.TagRepo_Factory;
import com.amazonaws.stepfunctions.local.repo.TimerManager;
import com.amazonaws.stepfunctions.local.repo.TimerManager_Factory;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo_Factory;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.Config_Factory;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;
import com.amazonaws.stepfunctions.local.runtime.Execution;
import com.amazonaws.stepfunctions.local.runtime.ExecutionManager;
import com.amazonaws.stepfunctions.local.runtime.ExecutionManager_Factory;
import com.amazonaws.stepfunctions.local.runtime.Execution_Factory;
import com.amazonaws.stepfunctions.local.runtime.Properties;
import com.amazonaws.stepfunctions.local.runtime.Properties_Factory;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.runtime.TokenManager_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.ChoiceStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.ChoiceStateExecutor_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.FailStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.FailStateExecutor_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.MapStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.MapStateExecutor_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.ParallelStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.ParallelStateExecutor_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.PassStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.PassStateExecutor_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.SucceedStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.SucceedStateExecutor_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.WaitStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.WaitStateExecutor_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ActivityTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ActivityTaskStateExecutor_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.LambdaTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.LambdaTaskStateExecutor_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceAsyncTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceAsyncTaskStateExecutor_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceCallbackTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceCallbackTaskStateExecutor_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceTaskStateExecutor_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.TaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.TaskStateExecutor_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.DescribeStartQueryExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.DescribeStartQueryExecution_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.GetQueryExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.GetQueryExecution_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.GetQueryResults;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.GetQueryResults_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.StartQueryExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.StartQueryExecution_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.StopQueryExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.StopQueryExecution_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch.DescribeJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch.DescribeJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch.SubmitJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch.SubmitJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.DescribeJobRun;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.DescribeJobRun_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.DeleteItem;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.DeleteItem_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.GetItem;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.GetItem_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.PutItem;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.PutItem_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.UpdateItem;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.UpdateItem_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs.DescribeTask;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs.DescribeTask_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs.RunTask;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs.RunTask_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateCluster_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateFargateProfile;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateFargateProfile_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateNodegroup;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.CreateNodegroup_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteCluster_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteFargateProfile;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteFargateProfile_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteNodegroup;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DeleteNodegroup_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateCluster_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateFargateProfile;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateFargateProfile_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateNodegroup;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeCreateNodegroup_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteCluster_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteFargateProfile;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteFargateProfile_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteNodegroup;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.DescribeDeleteNodegroup_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.CreateVirtualCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.CreateVirtualCluster_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DeleteVirtualCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DeleteVirtualCluster_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeVirtualCluster;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeVirtualCluster_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eventbridge.PutEvents;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eventbridge.PutEvents_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue.GetJobRun;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue.GetJobRun_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue.StartJobRun;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue.StartJobRun_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.lambda.Invoke;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.lambda.Invoke_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateEndpoint;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateEndpointConfig;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateEndpointConfig_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateEndpoint_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateHyperParameterTuningJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateHyperParameterTuningJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateModel;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateModel_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateProcessingJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateProcessingJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateTrainingJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateTrainingJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateTransformJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.CreateTransformJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeHyperParameterTuningJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeHyperParameterTuningJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeProcessingJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeProcessingJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeTrainingJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeTrainingJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeTransformJob;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.DescribeTransformJob_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.ListTags;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.ListTags_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sns.Publish;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sns.Publish_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sqs.SendMessage;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sqs.SendMessage_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.states.DescribeExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.states.DescribeExecution_Factory;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.states.StartExecution;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.states.StartExecution_Factory;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient_Factory;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import software.amazon.awssdk.http.SdkHttpClient;

/**
 * Instances come only from Builder.build(), reached through builder() or create(), because the
 * constructor is private. Each instance keeps its own DoubleCheck caches, so scoped objects such
 * as the repositories and clients are cached per component, not per process.
 */
public final class DaggerSfnLocalComponent implements SfnLocalComponent {
  /**
   * Only dependency of Config; cached so that Config is built from a single Properties object.
   */
  private Provider<Properties> propertiesProvider;

  private Provider<Config> configProvider;

  /**
   * Cached activity store, read by the activity operations, the activity task executor and
   * MockTagrisClient alike, so all of them see the same activities.
   */
  private Provider<ActivityRepo> activityRepoProvider;

  private Provider<TokenManager> tokenManagerProvider;

  private Provider<StateMachineRepo> stateMachineRepoProvider;

  private Provider<TagRepo> tagRepoProvider;

  /**
   * Tag handling built over the activity, state machine and tag repositories; the tag operations,
   * CreateActivity, CreateStateMachine, DeleteActivity and ExecutionManager all receive this one
   * cached instance.
   */
  private Provider<MockTagrisClient> mockTagrisClientProvider;

  private Provider<CreateActivity> createActivityProvider;

  /**
   * Credentials from the client module, fed to every AWS client provider below and also straight
   * to the API Gateway invoke integration.
   */
  private Provider<CredentialProvider> credentialsProvider;

  private Provider<AmazonSNS> snsClientProvider;

  /**
   * Unscoped like the other task-integration providers: each get() yields a new Publish, while the
   * SNS client it wraps stays the single cached one.
   */
  private Provider<Publish> publishProvider;

  private Provider<AmazonDynamoDB> dynamoDBClientProvider;

  private Provider<GetItem> getItemProvider;

  private Provider<PutItem> putItemProvider;

  private Provider<DeleteItem> deleteItemProvider;

  private Provider<UpdateItem> updateItemProvider;

  private Provider<AWSBatch> batchClientProvider;

  private Provider<SubmitJob> submitJobProvider;

  /**
   * One cached ObjectMapper from the Jackson module, shared by the describe-style integrations and
   * by several state executors.
   */
  private Provider<ObjectMapper> mapperProvider;

  private Provider<DescribeJob> describeJobProvider;

  private Provider<AmazonECS> ecsClientProvider;

  private Provider<RunTask> runTaskProvider;

  private Provider<DescribeTask> describeTaskProvider;

  private Provider<AWSGlue> glueClientProvider;

  private Provider<StartJobRun> startJobRunProvider;

  private Provider<GetJobRun> getJobRunProvider;

  private Provider<AmazonSageMaker> sageMakerClientProvider;

  private Provider<CreateModel> createModelProvider;

  private Provider<CreateEndpoint> createEndpointProvider;

  private Provider<CreateEndpointConfig> createEndpointConfigProvider;

  private Provider<CreateHyperParameterTuningJob> createHyperParameterTuningJobProvider;

  private Provider<ListTags> listTagsProvider;

  private Provider<DescribeHyperParameterTuningJob> describeHyperParameterTuningJobProvider;

  private Provider<CreateTrainingJob> createTrainingJobProvider;

  private Provider<DescribeTrainingJob> describeTrainingJobProvider;

  private Provider<CreateTransformJob> createTransformJobProvider;

  private Provider<DescribeTransformJob> describeTransformJobProvider;

  private Provider<CreateProcessingJob> createProcessingJobProvider;

  private Provider<DescribeProcessingJob> describeProcessingJobProvider;

  private Provider<AmazonSQS> sqsClientProvider;

  private Provider<SendMessage> sendMessageProvider;

  private Provider<AWSLambda> lambdaClientProvider;

  private Provider<Invoke> invokeProvider;

  private Provider<AWSStepFunctions> stepFunctionsClientProvider;

  /**
   * Task-integration StartExecution from the external states package, built on the Step Functions
   * client; the API operation of the same name is startExecutionProvider2.
   */
  private Provider<StartExecution> startExecutionProvider;

  /**
   * Cached in-memory execution store; the states task integration, the API operations,
   * ExecutionManager and Execution all read this same instance.
   */
  private Provider<ExecutionRepo> executionRepoProvider;

  /**
   * Task-integration DescribeExecution from the external states package; the API operation of the
   * same name is describeExecutionProvider2.
   */
  private Provider<DescribeExecution> describeExecutionProvider;

  private Provider<AmazonAthena> amazonAthenaClientProvider;

  private Provider<StartQueryExecution> startQueryExecutionProvider;

  private Provider<DescribeStartQueryExecution> describeStartQueryExecutionProvider;

  private Provider<StopQueryExecution> stopQueryExecutionProvider;

  private Provider<GetQueryResults> getQueryResultsProvider;

  private Provider<GetQueryExecution> getQueryExecutionProvider;

  private Provider<AmazonEKS> amazonEKSClientProvider;

  private Provider<CreateCluster> createClusterProvider;

  private Provider<DescribeCreateCluster> describeCreateClusterProvider;

  private Provider<DeleteCluster> deleteClusterProvider;

  private Provider<DescribeDeleteCluster> describeDeleteClusterProvider;

  private Provider<CreateNodegroup> createNodegroupProvider;

  private Provider<DescribeCreateNodegroup> describeCreateNodegroupProvider;

  private Provider<DeleteNodegroup> deleteNodegroupProvider;

  private Provider<DescribeDeleteNodegroup> describeDeleteNodegroupProvider;

  private Provider<CreateFargateProfile> createFargateProfileProvider;

  private Provider<DescribeCreateFargateProfile> describeCreateFargateProfileProvider;

  private Provider<DeleteFargateProfile> deleteFargateProfileProvider;

  private Provider<DescribeDeleteFargateProfile> describeDeleteFargateProfileProvider;

  private Provider<AWSGlueDataBrew> glueDataBrewClientProvider;

  /**
   * StartJobRun from the databrew package; startJobRunProvider is the glue one and
   * startJobRunProvider3 the emrcontainers one, so the numeric suffix is the only thing telling
   * them apart.
   */
  private Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.StartJobRun> startJobRunProvider2;

  private Provider<DescribeJobRun> describeJobRunProvider;

  private Provider<AmazonEMRContainers> emrContainersClientProvider;

  private Provider<DescribeVirtualCluster> describeVirtualClusterProvider;

  private Provider<DeleteVirtualCluster> deleteVirtualClusterProvider;

  /**
   * DescribeJobRun from the emrcontainers package, while describeJobRunProvider is the databrew
   * one.
   */
  private Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeJobRun> describeJobRunProvider2;

  private Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.StartJobRun> startJobRunProvider3;

  private Provider<CreateVirtualCluster> createVirtualClusterProvider;

  private Provider<AmazonEventBridge> eventbridgeClientProvider;

  private Provider<PutEvents> putEventsProvider;

  /**
   * Holds a plain SDK HTTP client rather than a service client; the API Gateway invoke integration
   * signs and sends its own requests with it, which is why that integration also receives Config
   * and the credentials.
   */
  private Provider<SdkHttpClient> apiGatewayClientProvider;

  /**
   * Invoke from the apigateway package; invokeProvider without a suffix is the Lambda one.
   */
  private Provider<com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.Invoke> invokeProvider2;

  /**
   * The single cached Service that gathers every task-integration provider; the validator and the
   * task state executors reach the integrations only through it.
   */
  private Provider<Service> serviceProvider;

  private Provider<WorkflowValidator> workflowValidatorProvider;

  private Provider<CreateStateMachine> createStateMachineProvider;

  private Provider<DeleteActivity> deleteActivityProvider;

  private Provider<DeleteStateMachine> deleteStateMachineProvider;

  private Provider<DescribeActivity> describeActivityProvider;

  /**
   * API-operation DescribeExecution, which reads only the execution repository, unlike the
   * task-integration one held in describeExecutionProvider.
   */
  private Provider<com.amazonaws.stepfunctions.local.operation.DescribeExecution> describeExecutionProvider2;

  private Provider<DescribeStateMachine> describeStateMachineProvider;

  private Provider<DescribeStateMachineForExecution> describeStateMachineForExecutionProvider;

  private Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider;

  private Provider<GetActivityTask> getActivityTaskProvider;

  private Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  private Provider<GetExecutionHistory> getExecutionHistoryProvider;

  private Provider<ListActivities> listActivitiesProvider;

  private Provider<ListExecutions> listExecutionsProvider;

  private Provider<ListStateMachines> listStateMachinesProvider;

  private Provider<ListTagsForResource> listTagsForResourceProvider;

  private Provider<SendTaskFailure> sendTaskFailureProvider;

  /**
   * Shared executor from the executor module; TimerManager, ExecutionManager and the parallel,
   * Lambda and service task executors all run work on this one cached instance.
   */
  private Provider<ExecutorService> executorServiceProvider;

  private Provider<TimerManager> timerManagerProvider;

  private Provider<SendTaskHeartbeat> sendTaskHeartbeatProvider;

  private Provider<SendTaskSuccess> sendTaskSuccessProvider;

  /**
   * Returns this component itself, letting objects built here call back into it for further
   * objects when they run.
   */
  private Provider<SfnLocalComponent> sfnLocalComponentProvider;

  private Provider<ExecutionManager> executionManagerProvider;

  /**
   * API-operation StartExecution, the one RequestHandlers dispatches to; startExecutionProvider
   * without a suffix is the states task integration.
   */
  private Provider<com.amazonaws.stepfunctions.local.operation.StartExecution> startExecutionProvider2;

  private Provider<StopExecution> stopExecutionProvider;

  private Provider<TagResource> tagResourceProvider;

  private Provider<UntagResource> untagResourceProvider;

  private Provider<UpdateStateMachine> updateStateMachineProvider;

  private Provider<RequestHandlers> requestHandlersProvider;

  private Provider<HttpRequestHandlers> httpRequestHandlersProvider;

  private Provider<HttpServer> httpServerProvider;

  /**
   * Unscoped, so each get() makes a new StateMachineExecutor; the execution() and
   * stateMachineExecutor() methods below construct theirs directly instead of calling this
   * provider.
   */
  private Provider<StateMachineExecutor> stateMachineExecutorProvider;

  private Provider<Execution> executionProvider;

  private Provider<ChoiceStateExecutor> choiceStateExecutorProvider;

  private Provider<FailStateExecutor> failStateExecutorProvider;

  private Provider<ParallelStateExecutor> parallelStateExecutorProvider;

  private Provider<MapStateExecutor> mapStateExecutorProvider;

  private Provider<PassStateExecutor> passStateExecutorProvider;

  private Provider<SucceedStateExecutor> succeedStateExecutorProvider;

  private Provider<TaskStateExecutor> taskStateExecutorProvider;

  private Provider<WaitStateExecutor> waitStateExecutorProvider;

  private Provider<LambdaTaskStateExecutor> lambdaTaskStateExecutorProvider;

  private Provider<ActivityTaskStateExecutor> activityTaskStateExecutorProvider;

  private Provider<ServiceTaskStateExecutor> serviceTaskStateExecutorProvider;

  private Provider<ServiceAsyncTaskStateExecutor> serviceAsyncTaskStateExecutorProvider;

  private Provider<ServiceCallbackTaskStateExecutor> serviceCallbackTaskStateExecutorProvider;

  /**
   * Both passes must run in this order, since the second reads fields set by the first. The assert
   * only runs when assertions are enabled with -ea, so without it a null builder fails inside
   * initialize instead.
   */
  private DaggerSfnLocalComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
    initialize2(builder);
  }

  /**
   * Entry point for supplying custom modules; any module left unset is defaulted in build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build() with all four modules at their defaults.
   */
  public static SfnLocalComponent create() {
    return new Builder().build();
  }

  /**
   * First pass: builds Properties and Config, the repositories, every AWS client, the task
   * integrations, Service, WorkflowValidator and the API operations that need only those.
   * initialize2 later reads fields set here, including activityRepoProvider,
   * tokenStatusUpdateRepoProvider, executorServiceProvider and timerManagerProvider, so this
   * method must complete first.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Properties has no dependencies, so it comes first; Config wraps it right after, and every
    // later provider that takes configProvider relies on this assignment having happened.
    this.propertiesProvider = DoubleCheck.provider(Properties_Factory.create());

    this.configProvider =
        DoubleCheck.provider(Config_Factory.create(this.propertiesProvider));

    // The repositories take nothing, so they can be wrapped first; DoubleCheck makes each one a
    // per-component singleton, which is what lets an activity created through CreateActivity be
    // found later by GetActivityTask.
    this.activityRepoProvider = DoubleCheck.provider(ActivityRepo_Factory.create());

    // TokenManager is cached too, so CreateActivity, GetActivityTask, the SendTask operations and
    // the task executors that take it all share one instance.
    this.tokenManagerProvider = DoubleCheck.provider(TokenManager_Factory.create());

    this.stateMachineRepoProvider = DoubleCheck.provider(StateMachineRepo_Factory.create());

    this.tagRepoProvider = DoubleCheck.provider(TagRepo_Factory.create());

    // Needs the three repositories assigned above; passing them before assignment would hand nulls
    // to the factory.
    this.mockTagrisClientProvider =
        DoubleCheck.provider(
            MockTagrisClient_Factory.create(
                this.activityRepoProvider,
                this.stateMachineRepoProvider,
                this.tagRepoProvider));

    // The noOp members injector means no fields or methods are injected after the constructor;
    // everything CreateActivity needs arrives as constructor arguments. The same holds for every
    // other noOp use in this class.
    this.createActivityProvider =
        DoubleCheck.provider(
            CreateActivity_Factory.create(
                MembersInjectors.<CreateActivity>noOp(),
                this.activityRepoProvider,
                this.configProvider,
                this.tokenManagerProvider,
                this.mockTagrisClientProvider));

    // Cached, so the credentials object handed to each client is the same one credentialProvider()
    // returns.
    this.credentialsProvider =
        DoubleCheck.provider(ClientModule_CredentialsProviderFactory.create(builder.clientModule));

    // Every AWS client follows this pattern: cached, built by the client module from Config and
    // the credentials. DoubleCheck defers construction to the first get(), so no client is created
    // while the component is being built.
    this.snsClientProvider =
        DoubleCheck.provider(
            ClientModule_SnsClientFactory.create(
                builder.clientModule, this.configProvider, this.credentialsProvider));

    // Not cached: a new Publish per get(), each wrapping the one cached SNS client.
    this.publishProvider =
        Publish_Factory.create(MembersInjectors.<Publish>noOp(), this.snsClientProvider);

    // One DynamoDB client, shared by the four item integrations that follow.
    this.dynamoDBClientProvider =
        DoubleCheck.provider(
            ClientModule_DynamoDBClientFactory.create(
                builder.clientModule, this.configProvider, this.credentialsProvider));

    // GetItem, PutItem, DeleteItem and UpdateItem differ only in type; each is unscoped and takes
    // just the DynamoDB client.
    this.getItemProvider =
        GetItem_Factory.create(MembersInjectors.<GetItem>noOp(), this.dynamoDBClientProvider);

    this.putItemProvider =
        PutItem_Factory.create(MembersInjectors.<PutItem>noOp(), this.dynamoDBClientProvider);

    this.deleteItemProvider =
        DeleteItem_Factory.create(MembersInjectors.<DeleteItem>noOp(), this.dynamoDBClientProvider);

    this.updateItemProvider =
        UpdateItem_Factory.create(MembersInjectors.<UpdateItem>noOp(), this.dynamoDBClientProvider);

    // Batch client shared by SubmitJob and DescribeJob.
    this.batchClientProvider =
        DoubleCheck.provider(
            ClientModule_BatchClientFactory.create(
                builder.clientModule, this.configProvider, this.credentialsProvider));

    this.submitJobProvider =
        SubmitJob_Factory.create(MembersInjectors.<SubmitJob>noOp(), this.batchClientProvider);

    // Assigned here, just before DescribeJob, its first user in this pass; moving it below any
    // provider that takes mapperProvider would pass null to that factory.
    this.mapperProvider =
        DoubleCheck.provider(JacksonModule_MapperFactory.create(builder.jacksonModule));

    // Takes the mapper in addition to the client, as the other Describe and Get integrations below
    // do.
    this.describeJobProvider =
        DescribeJob_Factory.create(
            MembersInjectors.<DescribeJob>noOp(), this.batchClientProvider, this.mapperProvider);

    // ECS client shared by RunTask and DescribeTask.
    this.ecsClientProvider =
        DoubleCheck.provider(
            ClientModule_EcsClientFactory.create(
                builder.clientModule, this.configProvider, this.credentialsProvider));

    this.runTaskProvider =
        RunTask_Factory.create(MembersInjectors.<RunTask>noOp(), this.ecsClientProvider);

    this.describeTaskProvider =
        DescribeTask_Factory.create(
            MembersInjectors.<DescribeTask>noOp(), this.ecsClientProvider, this.mapperProvider);

    this.glueClientProvider =
        DoubleCheck.provider(
            ClientModule_GlueClientFactory.create(
                builder.clientModule, this.configProvider, this.credentialsProvider));

    // Glue StartJobRun, the imported one; the databrew and emrcontainers classes with the same
    // name are written with full package names.
    this.startJobRunProvider =
        StartJobRun_Factory.create(
            MembersInjectors.<StartJobRun>noOp(), this.glueClientProvider);

    this.getJobRunProvider =
        GetJobRun_Factory.create(
            MembersInjectors.<GetJobRun>noOp(), this.glueClientProvider, this.mapperProvider);

    // One SageMaker client serves every SageMaker integration below, including ListTags.
    this.sageMakerClientProvider =
        DoubleCheck.provider(
            ClientModule_SageMakerClientFactory.create(
                builder.clientModule, this.configProvider, this.credentialsProvider));

    this.createModelProvider =
        CreateModel_Factory.create(
            MembersInjectors.<CreateModel>noOp(), this.sageMakerClientProvider);

    this.createEndpointProvider =
        CreateEndpoint_Factory.create(
            MembersInjectors.<CreateEndpoint>noOp(), this.sageMakerClientProvider);

    this.createEndpointConfigProvider =
        CreateEndpointConfig_Factory.create(
            MembersInjectors.<CreateEndpointConfig>noOp(), this.sageMakerClientProvider);

    this.createHyperParameterTuningJobProvider =
        CreateHyperParameterTuningJob_Factory.create(
            MembersInjectors.<CreateHyperParameterTuningJob>noOp(), this.sageMakerClientProvider);

    // Assigned before the SageMaker Describe integrations because each of them takes
    // listTagsProvider as a dependency.
    this.listTagsProvider =
        ListTags_Factory.create(MembersInjectors.<ListTags>noOp(), this.sageMakerClientProvider);

    // Like the other SageMaker Describe integrations, takes the client, ListTags and the mapper,
    // in that order.
    this.describeHyperParameterTuningJobProvider =
        DescribeHyperParameterTuningJob_Factory.create(
            MembersInjectors.<DescribeHyperParameterTuningJob>noOp(),
            this.sageMakerClientProvider,
            this.listTagsProvider,
            this.mapperProvider);

    this.createTrainingJobProvider =
        CreateTrainingJob_Factory.create(
            MembersInjectors.<CreateTrainingJob>noOp(), this.sageMakerClientProvider);

    this.describeTrainingJobProvider =
        DescribeTrainingJob_Factory.create(
            MembersInjectors.<DescribeTrainingJob>noOp(),
            this.sageMakerClientProvider,
            this.listTagsProvider,
            this.mapperProvider);

    this.createTransformJobProvider =
        CreateTransformJob_Factory.create(
            MembersInjectors.<CreateTransformJob>noOp(), this.sageMakerClientProvider);

    this.describeTransformJobProvider =
        DescribeTransformJob_Factory.create(
            MembersInjectors.<DescribeTransformJob>noOp(),
            this.sageMakerClientProvider,
            this.listTagsProvider,
            this.mapperProvider);

    this.createProcessingJobProvider =
        CreateProcessingJob_Factory.create(
            MembersInjectors.<CreateProcessingJob>noOp(), this.sageMakerClientProvider);

    this.describeProcessingJobProvider =
        DescribeProcessingJob_Factory.create(
            MembersInjectors.<DescribeProcessingJob>noOp(),
            this.sageMakerClientProvider,
            this.listTagsProvider,
            this.mapperProvider);

    // SQS client used only by SendMessage here.
    this.sqsClientProvider =
        DoubleCheck.provider(
            ClientModule_SqsClientFactory.create(
                builder.clientModule, this.configProvider, this.credentialsProvider));

    this.sendMessageProvider =
        SendMessage_Factory.create(MembersInjectors.<SendMessage>noOp(), this.sqsClientProvider);

    // Lambda client, passed both to the Invoke integration and later to LambdaTaskStateExecutor,
    // which therefore share the same cached client.
    this.lambdaClientProvider =
        DoubleCheck.provider(
            ClientModule_LambdaClientFactory.create(
                builder.clientModule, this.configProvider, this.credentialsProvider));

    this.invokeProvider =
        Invoke_Factory.create(MembersInjectors.<Invoke>noOp(), this.lambdaClientProvider);

    // Step Functions client used by the states integrations StartExecution and DescribeExecution.
    this.stepFunctionsClientProvider =
        DoubleCheck.provider(
            ClientModule_StepFunctionsClientFactory.create(
                builder.clientModule, this.configProvider, this.credentialsProvider));

    this.startExecutionProvider =
        StartExecution_Factory.create(
            MembersInjectors.<StartExecution>noOp(), this.stepFunctionsClientProvider);

    // Assigned here rather than with the other repositories because DescribeExecution, the next
    // provider, is its first user in this pass.
    this.executionRepoProvider = DoubleCheck.provider(ExecutionRepo_Factory.create());

    // Takes the Step Functions client, the mapper and the execution repository, so this
    // integration has access to the local execution store as well as the client.
    this.describeExecutionProvider =
        DescribeExecution_Factory.create(
            MembersInjectors.<DescribeExecution>noOp(),
            this.stepFunctionsClientProvider,
            this.mapperProvider,
            this.executionRepoProvider);

    // Athena client shared by the five query integrations that follow.
    this.amazonAthenaClientProvider =
        DoubleCheck.provider(
            ClientModule_AmazonAthenaClientFactory.create(
                builder.clientModule, this.configProvider, this.credentialsProvider));

    this.startQueryExecutionProvider =
        StartQueryExecution_Factory.create(
            MembersInjectors.<StartQueryExecution>noOp(), this.amazonAthenaClientProvider);

    this.describeStartQueryExecutionProvider =
        DescribeStartQueryExecution_Factory.create(
            MembersInjectors.<DescribeStartQueryExecution>noOp(),
            this.amazonAthenaClientProvider,
            this.mapperProvider);

    this.stopQueryExecutionProvider =
        StopQueryExecution_Factory.create(
            MembersInjectors.<StopQueryExecution>noOp(), this.amazonAthenaClientProvider);

    this.getQueryResultsProvider =
        GetQueryResults_Factory.create(
            MembersInjectors.<GetQueryResults>noOp(), this.amazonAthenaClientProvider);

    this.getQueryExecutionProvider =
        GetQueryExecution_Factory.create(
            MembersInjectors.<GetQueryExecution>noOp(), this.amazonAthenaClientProvider);

    // EKS client shared by every cluster, node group and Fargate profile integration below; each
    // Describe variant also takes the mapper.
    this.amazonEKSClientProvider =
        DoubleCheck.provider(
            ClientModule_AmazonEKSClientFactory.create(
                builder.clientModule, this.configProvider, this.credentialsProvider));

    this.createClusterProvider =
        CreateCluster_Factory.create(
            MembersInjectors.<CreateCluster>noOp(), this.amazonEKSClientProvider);

    this.describeCreateClusterProvider =
        DescribeCreateCluster_Factory.create(
            MembersInjectors.<DescribeCreateCluster>noOp(),
            this.amazonEKSClientProvider,
            this.mapperProvider);

    this.deleteClusterProvider =
        DeleteCluster_Factory.create(
            MembersInjectors.<DeleteCluster>noOp(), this.amazonEKSClientProvider);

    this.describeDeleteClusterProvider =
        DescribeDeleteCluster_Factory.create(
            MembersInjectors.<DescribeDeleteCluster>noOp(),
            this.amazonEKSClientProvider,
            this.mapperProvider);

    this.createNodegroupProvider =
        CreateNodegroup_Factory.create(
            MembersInjectors.<CreateNodegroup>noOp(), this.amazonEKSClientProvider);

    this.describeCreateNodegroupProvider =
        DescribeCreateNodegroup_Factory.create(
            MembersInjectors.<DescribeCreateNodegroup>noOp(),
            this.amazonEKSClientProvider,
            this.mapperProvider);

    this.deleteNodegroupProvider =
        DeleteNodegroup_Factory.create(
            MembersInjectors.<DeleteNodegroup>noOp(), this.amazonEKSClientProvider);

    this.describeDeleteNodegroupProvider =
        DescribeDeleteNodegroup_Factory.create(
            MembersInjectors.<DescribeDeleteNodegroup>noOp(),
            this.amazonEKSClientProvider,
            this.mapperProvider);

    this.createFargateProfileProvider =
        CreateFargateProfile_Factory.create(
            MembersInjectors.<CreateFargateProfile>noOp(), this.amazonEKSClientProvider);

    this.describeCreateFargateProfileProvider =
        DescribeCreateFargateProfile_Factory.create(
            MembersInjectors.<DescribeCreateFargateProfile>noOp(),
            this.amazonEKSClientProvider,
            this.mapperProvider);

    this.deleteFargateProfileProvider =
        DeleteFargateProfile_Factory.create(
            MembersInjectors.<DeleteFargateProfile>noOp(), this.amazonEKSClientProvider);

    this.describeDeleteFargateProfileProvider =
        DescribeDeleteFargateProfile_Factory.create(
            MembersInjectors.<DescribeDeleteFargateProfile>noOp(),
            this.amazonEKSClientProvider,
            this.mapperProvider);

    // DataBrew client shared by the databrew StartJobRun and DescribeJobRun.
    this.glueDataBrewClientProvider =
        DoubleCheck.provider(
            ClientModule_GlueDataBrewClientFactory.create(
                builder.clientModule, this.configProvider, this.credentialsProvider));

    // Written with the full package name because the glue StartJobRun is the imported one.
    this.startJobRunProvider2 =
        com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.StartJobRun_Factory.create(
            MembersInjectors
                .<com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.StartJobRun>
                    noOp(),
            this.glueDataBrewClientProvider);

    this.describeJobRunProvider =
        DescribeJobRun_Factory.create(
            MembersInjectors.<DescribeJobRun>noOp(),
            this.glueDataBrewClientProvider,
            this.mapperProvider);

    // EMR containers client shared by the virtual cluster and job run integrations below.
    this.emrContainersClientProvider =
        DoubleCheck.provider(
            ClientModule_EmrContainersClientFactory.create(
                builder.clientModule, this.configProvider, this.credentialsProvider));

    this.describeVirtualClusterProvider =
        DescribeVirtualCluster_Factory.create(
            MembersInjectors.<DescribeVirtualCluster>noOp(),
            this.emrContainersClientProvider,
            this.mapperProvider);

    this.deleteVirtualClusterProvider =
        DeleteVirtualCluster_Factory.create(
            MembersInjectors.<DeleteVirtualCluster>noOp(), this.emrContainersClientProvider);

    // emrcontainers DescribeJobRun, fully qualified because the imported DescribeJobRun is the
    // databrew one.
    this.describeJobRunProvider2 =
        com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers
            .DescribeJobRun_Factory.create(
                MembersInjectors
                    .<com.amazonaws.stepfunctions.local.runtime.executors.task.external
                        .emrcontainers.DescribeJobRun>noOp(),
                this.emrContainersClientProvider,
                this.mapperProvider);

    // emrcontainers StartJobRun, held in the third StartJobRun field.
    this.startJobRunProvider3 =
        com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers
            .StartJobRun_Factory.create(
                MembersInjectors
                    .<com.amazonaws.stepfunctions.local.runtime.executors.task.external
                        .emrcontainers.StartJobRun>noOp(),
                this.emrContainersClientProvider);

    this.createVirtualClusterProvider =
        CreateVirtualCluster_Factory.create(
            MembersInjectors.<CreateVirtualCluster>noOp(), this.emrContainersClientProvider);

    // EventBridge client used only by PutEvents.
    this.eventbridgeClientProvider =
        DoubleCheck.provider(
            ClientModule_EventbridgeClientFactory.create(
                builder.clientModule, this.configProvider, this.credentialsProvider));

    this.putEventsProvider =
        PutEvents_Factory.create(
            MembersInjectors.<PutEvents>noOp(), this.eventbridgeClientProvider);

    // Built by the client module from Config and the credentials like the others, but of type
    // SdkHttpClient, so it is a transport and not a service client.
    this.apiGatewayClientProvider =
        DoubleCheck.provider(
            ClientModule_ApiGatewayClientFactory.create(
                builder.clientModule, this.configProvider, this.credentialsProvider));

    // Gets Config and the credentials directly as well as the HTTP client.
    this.invokeProvider2 =
        com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.Invoke_Factory
            .create(
                MembersInjectors
                    .<com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway
                        .Invoke>noOp(),
                this.apiGatewayClientProvider,
                this.configProvider,
                this.credentialsProvider);

    // Cached, and the last task-integration provider must be assigned before this call. Arguments
    // are positional, so the order here must match Service_Factory.create exactly; swapping two
    // providers of different types fails to compile, but two of the same type would not. Because
    // the integration providers are unscoped, Service holds providers rather than finished
    // integration objects.
    this.serviceProvider =
        DoubleCheck.provider(
            Service_Factory.create(
                MembersInjectors.<Service>noOp(),
                this.publishProvider,
                this.getItemProvider,
                this.putItemProvider,
                this.deleteItemProvider,
                this.updateItemProvider,
                this.submitJobProvider,
                this.describeJobProvider,
                this.runTaskProvider,
                this.describeTaskProvider,
                this.startJobRunProvider,
                this.getJobRunProvider,
                this.createModelProvider,
                this.createEndpointProvider,
                this.createEndpointConfigProvider,
                this.createHyperParameterTuningJobProvider,
                this.describeHyperParameterTuningJobProvider,
                this.createTrainingJobProvider,
                this.describeTrainingJobProvider,
                this.createTransformJobProvider,
                this.describeTransformJobProvider,
                this.createProcessingJobProvider,
                this.describeProcessingJobProvider,
                this.sendMessageProvider,
                this.invokeProvider,
                this.startExecutionProvider,
                this.describeExecutionProvider,
                this.startQueryExecutionProvider,
                this.describeStartQueryExecutionProvider,
                this.stopQueryExecutionProvider,
                this.getQueryResultsProvider,
                this.getQueryExecutionProvider,
                this.createClusterProvider,
                this.describeCreateClusterProvider,
                this.deleteClusterProvider,
                this.describeDeleteClusterProvider,
                this.createNodegroupProvider,
                this.describeCreateNodegroupProvider,
                this.deleteNodegroupProvider,
                this.describeDeleteNodegroupProvider,
                this.createFargateProfileProvider,
                this.describeCreateFargateProfileProvider,
                this.deleteFargateProfileProvider,
                this.describeDeleteFargateProfileProvider,
                this.startJobRunProvider2,
                this.describeJobRunProvider,
                this.describeVirtualClusterProvider,
                this.deleteVirtualClusterProvider,
                this.describeJobRunProvider2,
                this.startJobRunProvider3,
                this.createVirtualClusterProvider,
                this.putEventsProvider,
                this.invokeProvider2));

    // Built from the connector module and Service, so it must follow serviceProvider;
    // CreateStateMachine, UpdateStateMachine and TaskStateExecutor all take this one cached
    // validator.
    this.workflowValidatorProvider =
        DoubleCheck.provider(
            ConnectorModule_WorkflowValidatorFactory.create(
                builder.connectorModule, this.serviceProvider));

    // Cached operation wired to the state machine repository, Config, the validator and the tag
    // client.
    this.createStateMachineProvider =
        DoubleCheck.provider(
            CreateStateMachine_Factory.create(
                MembersInjectors.<CreateStateMachine>noOp(),
                this.stateMachineRepoProvider,
                this.configProvider,
                this.workflowValidatorProvider,
                this.mockTagrisClientProvider));

    // Takes the tag client along with the activity repository.
    this.deleteActivityProvider =
        DoubleCheck.provider(
            DeleteActivity_Factory.create(
                MembersInjectors.<DeleteActivity>noOp(),
                this.activityRepoProvider,
                this.mockTagrisClientProvider));

    // Unscoped, so RequestHandlers gets a new DeleteStateMachine each time it asks this provider.
    this.deleteStateMachineProvider =
        DeleteStateMachine_Factory.create(
            MembersInjectors.<DeleteStateMachine>noOp(), this.stateMachineRepoProvider);

    // Also unscoped, reading the shared activity repository.
    this.describeActivityProvider =
        DescribeActivity_Factory.create(
            MembersInjectors.<DescribeActivity>noOp(), this.activityRepoProvider);

    // The API operation, written with its full package name because the imported DescribeExecution
    // is the states task integration.
    this.describeExecutionProvider2 =
        DoubleCheck.provider(
            com.amazonaws.stepfunctions.local.operation.DescribeExecution_Factory.create(
                MembersInjectors.<com.amazonaws.stepfunctions.local.operation.DescribeExecution>
                    noOp(),
                this.executionRepoProvider));

    this.describeStateMachineProvider =
        DoubleCheck.provider(
            DescribeStateMachine_Factory.create(
                MembersInjectors.<DescribeStateMachine>noOp(), this.stateMachineRepoProvider));

    // Reads the execution repository only.
    this.describeStateMachineForExecutionProvider =
        DoubleCheck.provider(
            DescribeStateMachineForExecution_Factory.create(
                MembersInjectors.<DescribeStateMachineForExecution>noOp(),
                this.executionRepoProvider));

    // Cached store shared by GetActivityTask, SendTaskFailure, SendTaskSuccess and the activity,
    // async and callback task executors, so a task token status written by one is seen by the
    // others.
    this.tokenStatusUpdateRepoProvider =
        DoubleCheck.provider(TokenStatusUpdateRepo_Factory.create());

    this.getActivityTaskProvider =
        DoubleCheck.provider(
            GetActivityTask_Factory.create(
                MembersInjectors.<GetActivityTask>noOp(),
                this.activityRepoProvider,
                this.tokenStatusUpdateRepoProvider,
                this.tokenManagerProvider));

    // Cached history store, the dependency most often shared between the operations and the state
    // executors.
    this.executionHistoryRepoProvider = DoubleCheck.provider(ExecutionHistoryRepo_Factory.create());

    this.getExecutionHistoryProvider =
        DoubleCheck.provider(
            GetExecutionHistory_Factory.create(
                MembersInjectors.<GetExecutionHistory>noOp(), this.executionHistoryRepoProvider));

    this.listActivitiesProvider =
        DoubleCheck.provider(
            ListActivities_Factory.create(
                MembersInjectors.<ListActivities>noOp(), this.activityRepoProvider));

    // Needs both the execution and the state machine repositories.
    this.listExecutionsProvider =
        DoubleCheck.provider(
            ListExecutions_Factory.create(
                MembersInjectors.<ListExecutions>noOp(),
                this.executionRepoProvider,
                this.stateMachineRepoProvider));

    this.listStateMachinesProvider =
        DoubleCheck.provider(
            ListStateMachines_Factory.create(
                MembersInjectors.<ListStateMachines>noOp(), this.stateMachineRepoProvider));

    // Unscoped, built on the shared tag client.
    this.listTagsForResourceProvider =
        ListTagsForResource_Factory.create(
            MembersInjectors.<ListTagsForResource>noOp(), this.mockTagrisClientProvider);

    this.sendTaskFailureProvider =
        DoubleCheck.provider(
            SendTaskFailure_Factory.create(
                MembersInjectors.<SendTaskFailure>noOp(),
                this.activityRepoProvider,
                this.tokenStatusUpdateRepoProvider,
                this.tokenManagerProvider));

    // Comes from the executor module; cached, so every consumer schedules work on the same
    // ExecutorService.
    this.executorServiceProvider =
        DoubleCheck.provider(
            ExecutorModule_ExecutorServiceFactory.create(builder.executorModule));

    // Depends on the executor, which is why it is assigned right after it.
    this.timerManagerProvider =
        DoubleCheck.provider(TimerManager_Factory.create(this.executorServiceProvider));

    // Takes TimerManager where the other SendTask operations take TokenStatusUpdateRepo, so it
    // must follow timerManagerProvider.
    this.sendTaskHeartbeatProvider =
        DoubleCheck.provider(
            SendTaskHeartbeat_Factory.create(
                MembersInjectors.<SendTaskHeartbeat>noOp(),
                this.activityRepoProvider,
                this.timerManagerProvider,
                this.tokenManagerProvider));
  }

  /**
   * Second pass: the component provider, ExecutionManager, the remaining API operations, the HTTP
   * chain and every state executor. It reads fields set by initialize, so calling it first would
   * pass nulls into these factories.
   */
  @SuppressWarnings("unchecked")
  private void initialize2(final Builder builder) {

    // Same dependencies as SendTaskFailure, assigned here at the start of the second pass.
    this.sendTaskSuccessProvider =
        DoubleCheck.provider(
            SendTaskSuccess_Factory.create(
                MembersInjectors.<SendTaskSuccess>noOp(),
                this.activityRepoProvider,
                this.tokenStatusUpdateRepoProvider,
                this.tokenManagerProvider));

    // Must be assigned before ExecutionManager and the executors that take it. It hands out this
    // component while the constructor is still running; nothing reads it until a later get() on
    // one of those objects.
    this.sfnLocalComponentProvider = InstanceFactory.create(this);

    // Takes the shared executor, the execution, history and state machine repositories, the tag
    // client and the component, so it can obtain further objects from the component when it runs.
    this.executionManagerProvider =
        DoubleCheck.provider(
            ExecutionManager_Factory.create(
                this.executorServiceProvider,
                this.executionRepoProvider,
                this.sfnLocalComponentProvider,
                this.executionHistoryRepoProvider,
                this.stateMachineRepoProvider,
                this.mockTagrisClientProvider));

    // Depends on ExecutionManager, so that provider must be assigned first.
    this.startExecutionProvider2 =
        DoubleCheck.provider(
            com.amazonaws.stepfunctions.local.operation.StartExecution_Factory.create(
                MembersInjectors.<com.amazonaws.stepfunctions.local.operation.StartExecution>noOp(),
                this.stateMachineRepoProvider,
                this.executionManagerProvider,
                this.executionRepoProvider,
                this.configProvider));

    // Cached, so RequestHandlers, StateMachineExecutor and MapStateExecutor receive the same
    // StopExecution over the same repositories.
    this.stopExecutionProvider =
        DoubleCheck.provider(
            StopExecution_Factory.create(
                MembersInjectors.<StopExecution>noOp(),
                this.executionRepoProvider,
                this.executionHistoryRepoProvider));

    this.tagResourceProvider =
        DoubleCheck.provider(
            TagResource_Factory.create(
                MembersInjectors.<TagResource>noOp(), this.mockTagrisClientProvider));

    // Unscoped, unlike TagResource, so each get() builds a new UntagResource.
    this.untagResourceProvider =
        UntagResource_Factory.create(
            MembersInjectors.<UntagResource>noOp(), this.mockTagrisClientProvider);

    // Shares the cached validator with CreateStateMachine.
    this.updateStateMachineProvider =
        DoubleCheck.provider(
            UpdateStateMachine_Factory.create(
                MembersInjectors.<UpdateStateMachine>noOp(),
                this.stateMachineRepoProvider,
                this.workflowValidatorProvider));

    // Receives one provider per API operation, positionally; the order must match
    // RequestHandlers_Factory.create. All of them must be assigned above, or a null would be
    // stored for that operation.
    this.requestHandlersProvider =
        DoubleCheck.provider(
            RequestHandlers_Factory.create(
                this.createActivityProvider,
                this.createStateMachineProvider,
                this.deleteActivityProvider,
                this.deleteStateMachineProvider,
                this.describeActivityProvider,
                this.describeExecutionProvider2,
                this.describeStateMachineProvider,
                this.describeStateMachineForExecutionProvider,
                this.getActivityTaskProvider,
                this.getExecutionHistoryProvider,
                this.listActivitiesProvider,
                this.listExecutionsProvider,
                this.listStateMachinesProvider,
                this.listTagsForResourceProvider,
                this.sendTaskFailureProvider,
                this.sendTaskHeartbeatProvider,
                this.sendTaskSuccessProvider,
                this.startExecutionProvider2,
                this.stopExecutionProvider,
                this.tagResourceProvider,
                this.untagResourceProvider,
                this.updateStateMachineProvider));

    // Wraps RequestHandlers for the HTTP layer; cached so every request sees one handler set.
    this.httpRequestHandlersProvider =
        DoubleCheck.provider(
            HttpRequestHandlers_Factory.create(
                MembersInjectors.<HttpRequestHandlers>noOp(), this.requestHandlersProvider));

    // Cached, so repeated httpServer() calls return the same server built from Config and the HTTP
    // handlers.
    this.httpServerProvider =
        DoubleCheck.provider(
            HttpServer_Factory.create(this.configProvider, this.httpRequestHandlersProvider));

    // Unscoped; depends on the component, mapper, history and state machine repositories and
    // StopExecution, the same arguments the interface methods below pass by hand.
    this.stateMachineExecutorProvider =
        StateMachineExecutor_Factory.create(
            this.sfnLocalComponentProvider,
            this.mapperProvider,
            this.executionHistoryRepoProvider,
            this.stateMachineRepoProvider,
            this.stopExecutionProvider);

    // Unscoped, with a StateMachineExecutor provider as its last dependency.
    this.executionProvider =
        Execution_Factory.create(
            this.executionRepoProvider,
            this.executionHistoryRepoProvider,
            this.stateMachineExecutorProvider);

    // The state executors from here on are unscoped: each interface call such as
    // choiceStateExecutor() returns a new instance, while the repositories and clients inside stay
    // shared.
    this.choiceStateExecutorProvider =
        ChoiceStateExecutor_Factory.create(
            MembersInjectors.<ChoiceStateExecutor>noOp(), this.executionHistoryRepoProvider);

    // Has no dependencies apart from the noOp members injector.
    this.failStateExecutorProvider =
        FailStateExecutor_Factory.create(MembersInjectors.<FailStateExecutor>noOp());

    // Gets the component and the shared executor along with the history repository.
    this.parallelStateExecutorProvider =
        ParallelStateExecutor_Factory.create(
            MembersInjectors.<ParallelStateExecutor>noOp(),
            this.sfnLocalComponentProvider,
            this.executorServiceProvider,
            this.executionHistoryRepoProvider);

    // Gets the component and StopExecution along with the history and state machine repositories.
    this.mapStateExecutorProvider =
        MapStateExecutor_Factory.create(
            MembersInjectors.<MapStateExecutor>noOp(),
            this.sfnLocalComponentProvider,
            this.executionHistoryRepoProvider,
            this.stateMachineRepoProvider,
            this.stopExecutionProvider);

    // Needs the mapper as well as the history repository.
    this.passStateExecutorProvider =
        PassStateExecutor_Factory.create(
            MembersInjectors.<PassStateExecutor>noOp(),
            this.executionHistoryRepoProvider,
            this.mapperProvider);

    this.succeedStateExecutorProvider =
        SucceedStateExecutor_Factory.create(
            MembersInjectors.<SucceedStateExecutor>noOp(), this.executionHistoryRepoProvider);

    // Gets the component, Config, the validator and Service.
    this.taskStateExecutorProvider =
        TaskStateExecutor_Factory.create(
            MembersInjectors.<TaskStateExecutor>noOp(),
            this.sfnLocalComponentProvider,
            this.configProvider,
            this.workflowValidatorProvider,
            this.serviceProvider);

    // Reads Config as well as the history repository.
    this.waitStateExecutorProvider =
        WaitStateExecutor_Factory.create(
            MembersInjectors.<WaitStateExecutor>noOp(),
            this.executionHistoryRepoProvider,
            this.configProvider);

    // Uses the same cached Lambda client as the Invoke integration, plus the executor and Config.
    this.lambdaTaskStateExecutorProvider =
        LambdaTaskStateExecutor_Factory.create(
            MembersInjectors.<LambdaTaskStateExecutor>noOp(),
            this.lambdaClientProvider,
            this.executionHistoryRepoProvider,
            this.mapperProvider,
            this.executorServiceProvider,
            this.configProvider);

    // Wires the activity, token status and timer pieces together with TokenManager, the same
    // instances the activity API operations use.
    this.activityTaskStateExecutorProvider =
        ActivityTaskStateExecutor_Factory.create(
            MembersInjectors.<ActivityTaskStateExecutor>noOp(),
            this.executionHistoryRepoProvider,
            this.activityRepoProvider,
            this.configProvider,
            this.tokenStatusUpdateRepoProvider,
            this.timerManagerProvider,
            this.tokenManagerProvider);

    // Reaches the integrations through the cached Service and runs on the shared executor.
    this.serviceTaskStateExecutorProvider =
        ServiceTaskStateExecutor_Factory.create(
            MembersInjectors.<ServiceTaskStateExecutor>noOp(),
            this.configProvider,
            this.executorServiceProvider,
            this.serviceProvider,
            this.executionHistoryRepoProvider);

    // Same dependencies as the service task executor plus the token status repository,
    // TimerManager and TokenManager; the callback executor below takes the identical set.
    this.serviceAsyncTaskStateExecutorProvider =
        ServiceAsyncTaskStateExecutor_Factory.create(
            MembersInjectors.<ServiceAsyncTaskStateExecutor>noOp(),
            this.configProvider,
            this.executorServiceProvider,
            this.serviceProvider,
            this.executionHistoryRepoProvider,
            this.tokenStatusUpdateRepoProvider,
            this.timerManagerProvider,
            this.tokenManagerProvider);

    this.serviceCallbackTaskStateExecutorProvider =
        ServiceCallbackTaskStateExecutor_Factory.create(
            MembersInjectors.<ServiceCallbackTaskStateExecutor>noOp(),
            this.configProvider,
            this.executorServiceProvider,
            this.serviceProvider,
            this.executionHistoryRepoProvider,
            this.tokenStatusUpdateRepoProvider,
            this.timerManagerProvider,
            this.tokenManagerProvider);
  }

  /**
   * Cached: every call returns the same HttpServer.
   */
  @Override
  public HttpServer httpServer() {
    return httpServerProvider.get();
  }

  /**
   * Builds a new Execution and a new StateMachineExecutor on each call instead of using
   * executionProvider. For example, two calls give two Execution objects whose executors are
   * distinct, yet both hold the same ExecutionRepo, history repository and StopExecution.
   */
  @Override
  public Execution execution() {
    return new Execution(
        executionRepoProvider.get(),
        executionHistoryRepoProvider.get(),
        new StateMachineExecutor(
            sfnLocalComponentProvider.get(),
            mapperProvider.get(),
            executionHistoryRepoProvider.get(),
            stateMachineRepoProvider.get(),
            stopExecutionProvider.get()));
  }

  /**
   * Returns the one cached Config built from Properties.
   */
  @Override
  public Config config() {
    return configProvider.get();
  }

  /**
   * Returns the cached RequestHandlers, the same instance inside the HTTP server.
   */
  @Override
  public RequestHandlers requestHandlers() {
    return requestHandlersProvider.get();
  }

  /**
   * The same cached credentials object every AWS client was built with.
   */
  @Override
  public CredentialProvider credentialProvider() {
    return credentialsProvider.get();
  }

  /**
   * New StateMachineExecutor per call, built by hand with the same arguments as
   * stateMachineExecutorProvider; the component passed in is this instance.
   */
  @Override
  public StateMachineExecutor stateMachineExecutor() {
    return new StateMachineExecutor(
        sfnLocalComponentProvider.get(),
        mapperProvider.get(),
        executionHistoryRepoProvider.get(),
        stateMachineRepoProvider.get(),
        stopExecutionProvider.get());
  }

  /**
   * New instance per call, since its provider is not cached.
   */
  @Override
  public ChoiceStateExecutor choiceStateExecutor() {
    return choiceStateExecutorProvider.get();
  }

  @Override
  public FailStateExecutor failStateExecutor() {
    return failStateExecutorProvider.get();
  }

  /**
   * New instance per call; each one holds this component and the shared executor.
   */
  @Override
  public ParallelStateExecutor parallelStateExecutor() {
    return parallelStateExecutorProvider.get();
  }

  /**
   * New instance per call, sharing StopExecution and the repositories.
   */
  @Override
  public MapStateExecutor mapStateExecutor() {
    return mapStateExecutorProvider.get();
  }

  @Override
  public PassStateExecutor passStateExecutor() {
    return passStateExecutorProvider.get();
  }

  @Override
  public SucceedStateExecutor succeedStateExecutor() {
    return succeedStateExecutorProvider.get();
  }

  /**
   * New instance per call, all reaching the single cached Service.
   */
  @Override
  public TaskStateExecutor taskStateExecutor() {
    return taskStateExecutorProvider.get();
  }

  @Override
  public WaitStateExecutor waitStateExecutor() {
    return waitStateExecutorProvider.get();
  }

  /**
   * New instance per call over the one cached Lambda client.
   */
  @Override
  public LambdaTaskStateExecutor lambdaTaskStateExecutor() {
    return lambdaTaskStateExecutorProvider.get();
  }

  /**
   * New instance per call, sharing the activity, token and timer objects.
   */
  @Override
  public ActivityTaskStateExecutor activityTaskStateExecutor() {
    return activityTaskStateExecutorProvider.get();
  }

  @Override
  public ServiceTaskStateExecutor serviceTaskStateExecutor() {
    return serviceTaskStateExecutorProvider.get();
  }

  /**
   * New instance per call; the callback variant below behaves the same way.
   */
  @Override
  public ServiceAsyncTaskStateExecutor serviceAsyncTaskStateExecutor() {
    return serviceAsyncTaskStateExecutorProvider.get();
  }

  @Override
  public ServiceCallbackTaskStateExecutor serviceCallbackTaskStateExecutor() {
    return serviceCallbackTaskStateExecutorProvider.get();
  }

  /**
   * Collects the four modules; any left unset gets a default in build().
   */
  public static final class Builder {
    private ClientModule clientModule;

    private JacksonModule jacksonModule;

    private ConnectorModule connectorModule;

    private ExecutorModule executorModule;

    /**
     * Private, so builder() is the only way to get a Builder.
     */
    private Builder() {}

    /**
     * Defaults each null module with its no-argument constructor and builds a new component.
     * Calling build twice on one Builder gives two components with separate caches but the same
     * module objects.
     */
    public SfnLocalComponent build() {
      if (clientModule == null) {
        this.clientModule = new ClientModule();
      }
      if (jacksonModule == null) {
        this.jacksonModule = new JacksonModule();
      }
      if (connectorModule == null) {
        this.connectorModule = new ConnectorModule();
      }
      if (executorModule == null) {
        this.executorModule = new ExecutorModule();
      }
      return new DaggerSfnLocalComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so a module can only be
     * replaced, never cleared back to its default; returns this for chaining.
     */
    public Builder jacksonModule(JacksonModule jacksonModule) {
      this.jacksonModule = Preconditions.checkNotNull(jacksonModule);
      return this;
    }

    /**
     * Same null rule; the client module supplies the credentials and every AWS client.
     */
    public Builder clientModule(ClientModule clientModule) {
      this.clientModule = Preconditions.checkNotNull(clientModule);
      return this;
    }

    /**
     * Same null rule; the executor module supplies the ExecutorService shared across the runtime.
     */
    public Builder executorModule(ExecutorModule executorModule) {
      this.executorModule = Preconditions.checkNotNull(executorModule);
      return this;
    }

    /**
     * Same null rule; the connector module supplies the WorkflowValidator.
     */
    public Builder connectorModule(ConnectorModule connectorModule) {
      this.connectorModule = Preconditions.checkNotNull(connectorModule);
      return this;
    }
  }
}
