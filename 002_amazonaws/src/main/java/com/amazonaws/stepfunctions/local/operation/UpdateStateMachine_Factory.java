/*
 * Builds UpdateStateMachine handlers for Dagger: get() draws a StateMachineRepo and a
 * WorkflowValidator from their providers, passes both to the constructor and then runs the members
 * injector on the new handler. The static create() only wraps its three arguments in a factory,
 * and no instance is cached here.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class UpdateStateMachine_Factory implements Factory<UpdateStateMachine> {
  private final MembersInjector<UpdateStateMachine> updateStateMachineMembersInjector;
  private final Provider<StateMachineRepo> stateMachineRepoProvider;
  private final Provider<WorkflowValidator> validatorProvider;

  public UpdateStateMachine_Factory(
      MembersInjector<UpdateStateMachine> updateStateMachineMembersInjector,
      Provider<StateMachineRepo> stateMachineRepoProvider,
      Provider<WorkflowValidator> validatorProvider) {
    // These asserts take effect only with assertions enabled; otherwise a null provider is stored
    // and fails with a NullPointerException on the first get().
    assert updateStateMachineMembersInjector != null;
    this.updateStateMachineMembersInjector = updateStateMachineMembersInjector;
    assert stateMachineRepoProvider != null;
    this.stateMachineRepoProvider = stateMachineRepoProvider;
    assert validatorProvider != null;
    this.validatorProvider = validatorProvider;
  }

  @Override
  public UpdateStateMachine get() {
    return MembersInjectors.injectMembers(
        updateStateMachineMembersInjector,
        new UpdateStateMachine(stateMachineRepoProvider.get(), validatorProvider.get()));
  }

  public static Factory<UpdateStateMachine> create(
      MembersInjector<UpdateStateMachine> updateStateMachineMembersInjector,
      Provider<StateMachineRepo> stateMachineRepoProvider,
      Provider<WorkflowValidator> validatorProvider) {
    return new UpdateStateMachine_Factory(
        updateStateMachineMembersInjector, stateMachineRepoProvider, validatorProvider);
  }
}
