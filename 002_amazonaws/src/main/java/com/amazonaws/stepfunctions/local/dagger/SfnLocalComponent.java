/*
 * Dagger component interface that wires the local Step Functions runtime. The four listed modules
 * supply the ObjectMapper, the thread pool, the workflow validator and the bindings from
 * ClientModule. Each method exposes one root of the object graph. Callers take the HTTP server,
 * configuration, credentials, execution and all state executors from one built component, so
 * singleton-scoped objects are shared among everything it returns.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.stepfunctions.local.http.HttpServer;
import com.amazonaws.stepfunctions.local.http.RequestHandlers;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;
import com.amazonaws.stepfunctions.local.runtime.Execution;
import com.amazonaws.stepfunctions.local.runtime.executors.ChoiceStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.FailStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.MapStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.ParallelStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.PassStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.SucceedStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.WaitStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ActivityTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.LambdaTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceAsyncTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceCallbackTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.TaskStateExecutor;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        JacksonModule.class,
        ClientModule.class,
        ExecutorModule.class,
        ConnectorModule.class
})
public interface SfnLocalComponent {
    // HttpServer is built from Config and HttpRequestHandlers, so requesting it also builds the
    // request-dispatch chain through RequestHandlers.
    HttpServer httpServer();
    Execution execution();
    Config config();
    RequestHandlers requestHandlers();
    CredentialProvider credentialProvider();
    // The accessors from here on return one executor per state type, plus separate executors for
    // the Lambda, activity and service task variants.
    StateMachineExecutor stateMachineExecutor();
    ChoiceStateExecutor choiceStateExecutor();
    FailStateExecutor failStateExecutor();
    ParallelStateExecutor parallelStateExecutor();
    MapStateExecutor mapStateExecutor();
    PassStateExecutor passStateExecutor();
    SucceedStateExecutor succeedStateExecutor();
    TaskStateExecutor taskStateExecutor();
    WaitStateExecutor waitStateExecutor();
    LambdaTaskStateExecutor lambdaTaskStateExecutor();
    ActivityTaskStateExecutor activityTaskStateExecutor();
    ServiceTaskStateExecutor serviceTaskStateExecutor();
    ServiceAsyncTaskStateExecutor serviceAsyncTaskStateExecutor();
    ServiceCallbackTaskStateExecutor serviceCallbackTaskStateExecutor();
}
