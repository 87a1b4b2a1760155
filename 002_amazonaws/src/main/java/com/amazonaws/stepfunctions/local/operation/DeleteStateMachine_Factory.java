/*
 * Supplies DeleteStateMachine handlers. get() takes a StateMachineRepo from its provider,
 * constructs the handler and applies the members injector to that instance before returning it.
 * Both collaborators are fixed in the constructor, and they are null-checked only when assertions
 * are enabled.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DeleteStateMachine_Factory implements Factory<DeleteStateMachine> {
  private final MembersInjector<DeleteStateMachine> deleteStateMachineMembersInjector;

  private final Provider<StateMachineRepo> stateMachineRepoProvider;

  public DeleteStateMachine_Factory(
      MembersInjector<DeleteStateMachine> deleteStateMachineMembersInjector,
      Provider<StateMachineRepo> stateMachineRepoProvider) {
    assert deleteStateMachineMembersInjector != null;
    this.deleteStateMachineMembersInjector = deleteStateMachineMembersInjector;
    assert stateMachineRepoProvider != null;
    this.stateMachineRepoProvider = stateMachineRepoProvider;
  }

  @Override
  public DeleteStateMachine get() {
    // A new handler is created on every call. Whether one instance gets shared depends on how this
    // factory is wired, not on this method.
    return MembersInjectors.injectMembers(
        deleteStateMachineMembersInjector, new DeleteStateMachine(stateMachineRepoProvider.get()));
  }

  public static Factory<DeleteStateMachine> create(
      MembersInjector<DeleteStateMachine> deleteStateMachineMembersInjector,
      Provider<StateMachineRepo> stateMachineRepoProvider) {
    return new DeleteStateMachine_Factory(
        deleteStateMachineMembersInjector, stateMachineRepoProvider);
  }
}
