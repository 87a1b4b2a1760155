/*
 * Builds RequestHandlers objects for the Dagger injector by implementing its Factory interface. It
 * is given one Provider per handler type, either directly or through the static create method, and
 * stores them unchanged. Each call to get() pulls one handler from every provider, in the order of
 * the RequestHandlers constructor, and passes them to that constructor, which registers them into
 * its lookup maps. The factory keeps no built object of its own, so any single-instance behaviour
 * implied by @Singleton is not enforced by this class.
 */
package com.amazonaws.stepfunctions.local.http;

import com.amazonaws.stepfunctions.local.operation.CreateActivity;
import com.amazonaws.stepfunctions.local.operation.CreateStateMachine;
import com.amazonaws.stepfunctions.local.operation.DeleteActivity;
import com.amazonaws.stepfunctions.local.operation.DeleteStateMachine;
import com.amazonaws.stepfunctions.local.operation.DescribeActivity;
import com.amazonaws.stepfunctions.local.operation.DescribeExecution;
import com.amazonaws.stepfunctions.local.operation.DescribeStateMachine;
import com.amazonaws.stepfunctions.local.operation.DescribeStateMachineForExecution;
import com.amazonaws.stepfunctions.local.operation.GetActivityTask;
import com.amazonaws.stepfunctions.local.operation.GetExecutionHistory;
import com.amazonaws.stepfunctions.local.operation.ListActivities;
import com.amazonaws.stepfunctions.local.operation.ListExecutions;
import com.amazonaws.stepfunctions.local.operation.ListStateMachines;
import com.amazonaws.stepfunctions.local.operation.ListTagsForResource;
import com.amazonaws.stepfunctions.local.operation.SendTaskFailure;
import com.amazonaws.stepfunctions.local.operation.SendTaskHeartbeat;
import com.amazonaws.stepfunctions.local.operation.SendTaskSuccess;
import com.amazonaws.stepfunctions.local.operation.StartExecution;
import com.amazonaws.stepfunctions.local.operation.StopExecution;
import com.amazonaws.stepfunctions.local.operation.TagResource;
import com.amazonaws.stepfunctions.local.operation.UntagResource;
import com.amazonaws.stepfunctions.local.operation.UpdateStateMachine;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Final, and holding only final fields, so an instance cannot change after construction. Adding a
 * handler type means adding a field, a constructor parameter, a create parameter and a get()
 * argument here, all in the same position, plus the matching parameter and register call in
 * RequestHandlers.
 */
public final class RequestHandlers_Factory implements Factory<RequestHandlers> {
  /**
   * One provider per operation handler, 22 in all, matching the RequestHandlers constructor
   * parameters one for one. A provider is called only inside get(), so no handler is obtained when
   * the factory itself is built.
   */
  private final Provider<CreateActivity> createActivityProvider;

  private final Provider<CreateStateMachine> createStateMachineProvider;

  private final Provider<DeleteActivity> deleteActivityProvider;

  private final Provider<DeleteStateMachine> deleteStateMachineProvider;

  private final Provider<DescribeActivity> describeActivityProvider;

  private final Provider<DescribeExecution> describeExecutionProvider;

  private final Provider<DescribeStateMachine> describeStateMachineProvider;

  private final Provider<DescribeStateMachineForExecution>
      describeStateMachineForExecutionProvider;

  private final Provider<GetActivityTask> getActivityTaskProvider;

  private final Provider<GetExecutionHistory> getExecutionHistoryProvider;

  private final Provider<ListActivities> listActivitiesProvider;

  private final Provider<ListExecutions> listExecutionsProvider;

  private final Provider<ListStateMachines> listStateMachinesProvider;

  private final Provider<ListTagsForResource> listTagsForResourceProvider;

  private final Provider<SendTaskFailure> sendTaskFailureProvider;

  private final Provider<SendTaskHeartbeat> sendTaskHeartbeatProvider;

  private final Provider<SendTaskSuccess> sendTaskSuccessProvider;

  private final Provider<StartExecution> startExecutionProvider;

  private final Provider<StopExecution> stopExecutionProvider;

  private final Provider<TagResource> tagResourceProvider;

  private final Provider<UntagResource> untagResourceProvider;

  private final Provider<UpdateStateMachine> updateStateMachineProvider;

  /**
   * Takes the providers in the same order as the fields and the RequestHandlers constructor. Every
   * parameter has a distinct Provider type, so passing two of them swapped is a compile error
   * rather than a silent miswiring.
   */
  public RequestHandlers_Factory(
      Provider<CreateActivity> createActivityProvider,
      Provider<CreateStateMachine> createStateMachineProvider,
      Provider<DeleteActivity> deleteActivityProvider,
      Provider<DeleteStateMachine> deleteStateMachineProvider,
      Provider<DescribeActivity> describeActivityProvider,
      Provider<DescribeExecution> describeExecutionProvider,
      Provider<DescribeStateMachine> describeStateMachineProvider,
      Provider<DescribeStateMachineForExecution> describeStateMachineForExecutionProvider,
      Provider<GetActivityTask> getActivityTaskProvider,
      Provider<GetExecutionHistory> getExecutionHistoryProvider,
      Provider<ListActivities> listActivitiesProvider,
      Provider<ListExecutions> listExecutionsProvider,
      Provider<ListStateMachines> listStateMachinesProvider,
      Provider<ListTagsForResource> listTagsForResourceProvider,
      Provider<SendTaskFailure> sendTaskFailureProvider,
      Provider<SendTaskHeartbeat> sendTaskHeartbeatProvider,
      Provider<SendTaskSuccess> sendTaskSuccessProvider,
      Provider<StartExecution> startExecutionProvider,
      Provider<StopExecution> stopExecutionProvider,
      Provider<TagResource> tagResourceProvider,
      Provider<UntagResource> untagResourceProvider,
      Provider<UpdateStateMachine> updateStateMachineProvider) {
    // These null checks run only when the JVM has assertions enabled, for example with -ea.
    // Without that, a null provider is stored, and the failure shows up later as a
    // NullPointerException when get() calls it. With assertions on, the first null provider stops
    // construction before any later field is set.
    assert createActivityProvider != null;
    this.createActivityProvider = createActivityProvider;
    assert createStateMachineProvider != null;
    this.createStateMachineProvider = createStateMachineProvider;
    assert deleteActivityProvider != null;
    this.deleteActivityProvider = deleteActivityProvider;
    assert deleteStateMachineProvider != null;
    this.deleteStateMachineProvider = deleteStateMachineProvider;
    assert describeActivityProvider != null;
    this.describeActivityProvider = describeActivityProvider;
    assert describeExecutionProvider != null;
    this.describeExecutionProvider = describeExecutionProvider;
    assert describeStateMachineProvider != null;
    this.describeStateMachineProvider = describeStateMachineProvider;
    assert describeStateMachineForExecutionProvider != null;
    this.describeStateMachineForExecutionProvider = describeStateMachineForExecutionProvider;
    assert getActivityTaskProvider != null;
    this.getActivityTaskProvider = getActivityTaskProvider;
    assert getExecutionHistoryProvider != null;
    this.getExecutionHistoryProvider = getExecutionHistoryProvider;
    assert listActivitiesProvider != null;
    this.listActivitiesProvider = listActivitiesProvider;
    assert listExecutionsProvider != null;
    this.listExecutionsProvider = listExecutionsProvider;
    assert listStateMachinesProvider != null;
    this.listStateMachinesProvider = listStateMachinesProvider;
    assert listTagsForResourceProvider != null;
    this.listTagsForResourceProvider = listTagsForResourceProvider;
    assert sendTaskFailureProvider != null;
    this.sendTaskFailureProvider = sendTaskFailureProvider;
    assert sendTaskHeartbeatProvider != null;
    this.sendTaskHeartbeatProvider = sendTaskHeartbeatProvider;
    assert sendTaskSuccessProvider != null;
    this.sendTaskSuccessProvider = sendTaskSuccessProvider;
    assert startExecutionProvider != null;
    this.startExecutionProvider = startExecutionProvider;
    assert stopExecutionProvider != null;
    this.stopExecutionProvider = stopExecutionProvider;
    assert tagResourceProvider != null;
    this.tagResourceProvider = tagResourceProvider;
    assert untagResourceProvider != null;
    this.untagResourceProvider = untagResourceProvider;
    assert updateStateMachineProvider != null;
    this.updateStateMachineProvider = updateStateMachineProvider;
  }

  @Override
  public RequestHandlers get() {
    // Java evaluates arguments left to right, so the providers are asked in this order,
    // createActivity first and updateStateMachine last. If one provider throws, the ones after it
    // are not called and no RequestHandlers is created.
    return new RequestHandlers(
        createActivityProvider.get(),
        createStateMachineProvider.get(),
        deleteActivityProvider.get(),
        deleteStateMachineProvider.get(),
        describeActivityProvider.get(),
        describeExecutionProvider.get(),
        describeStateMachineProvider.get(),
        describeStateMachineForExecutionProvider.get(),
        getActivityTaskProvider.get(),
        getExecutionHistoryProvider.get(),
        listActivitiesProvider.get(),
        listExecutionsProvider.get(),
        listStateMachinesProvider.get(),
        listTagsForResourceProvider.get(),
        sendTaskFailureProvider.get(),
        sendTaskHeartbeatProvider.get(),
        sendTaskSuccessProvider.get(),
        startExecutionProvider.get(),
        stopExecutionProvider.get(),
        tagResourceProvider.get(),
        untagResourceProvider.get(),
        updateStateMachineProvider.get());
  }

  /**
   * Static entry point that does the same as calling the constructor, but exposes the result only
   * as Factory<RequestHandlers>. Callers therefore depend on the interface rather than on this
   * class.
   */
  public static Factory<RequestHandlers> create(
      Provider<CreateActivity> createActivityProvider,
      Provider<CreateStateMachine> createStateMachineProvider,
      Provider<DeleteActivity> deleteActivityProvider,
      Provider<DeleteStateMachine> deleteStateMachineProvider,
      Provider<DescribeActivity> describeActivityProvider,
      Provider<DescribeExecution> describeExecutionProvider,
      Provider<DescribeStateMachine> describeStateMachineProvider,
      Provider<DescribeStateMachineForExecution> describeStateMachineForExecutionProvider,
      Provider<GetActivityTask> getActivityTaskProvider,
      Provider<GetExecutionHistory> getExecutionHistoryProvider,
      Provider<ListActivities> listActivitiesProvider,
      Provider<ListExecutions> listExecutionsProvider,
      Provider<ListStateMachines> listStateMachinesProvider,
      Provider<ListTagsForResource> listTagsForResourceProvider,
      Provider<SendTaskFailure> sendTaskFailureProvider,
      Provider<SendTaskHeartbeat> sendTaskHeartbeatProvider,
      Provider<SendTaskSuccess> sendTaskSuccessProvider,
      Provider<StartExecution> startExecutionProvider,
      Provider<StopExecution> stopExecutionProvider,
      Provider<TagResource> tagResourceProvider,
      Provider<UntagResource> untagResourceProvider,
      Provider<UpdateStateMachine> updateStateMachineProvider) {
    // Each call to create returns a fresh factory. Factories built from the same providers share
    // nothing except those providers.
    return new RequestHandlers_Factory(
        createActivityProvider,
        createStateMachineProvider,
        deleteActivityProvider,
        deleteStateMachineProvider,
        describeActivityProvider,
        describeExecutionProvider,
        describeStateMachineProvider,
        describeStateMachineForExecutionProvider,
        getActivityTaskProvider,
        getExecutionHistoryProvider,
        listActivitiesProvider,
        listExecutionsProvider,
        listStateMachinesProvider,
        listTagsForResourceProvider,
        sendTaskFailureProvider,
        sendTaskHeartbeatProvider,
        sendTaskSuccessProvider,
        startExecutionProvider,
        stopExecutionProvider,
        tagResourceProvider,
        untagResourceProvider,
        updateStateMachineProvider);
  }
}
