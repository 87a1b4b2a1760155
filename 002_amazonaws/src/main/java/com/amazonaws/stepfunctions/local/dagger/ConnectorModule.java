/*
 * Dagger module that builds the WorkflowValidator from the injected Service. It is marked
 * singleton, so the component creates it once and shares it.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ConnectorModule {
  @Provides
  @Singleton
  WorkflowValidator workflowValidator(Service service) {
    return new WorkflowValidator(service);
  }
}
