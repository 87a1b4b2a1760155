/*
 * Builds CreateStateMachine instances for injection. On each get call it takes one value from each
 * of the four providers and passes them to the constructor in parameter order. The members
 * injector then runs on the new object before it is returned. The static create method wraps the
 * constructor with identical arguments.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreateStateMachine_Factory implements Factory<CreateStateMachine> {
  private final MembersInjector<CreateStateMachine> createStateMachineMembersInjector;

  private final Provider<StateMachineRepo> stateMachineRepoProvider;

  private final Provider<Config> configProvider;

  private final Provider<WorkflowValidator> validatorProvider;

  private final Provider<MockTagrisClient> tagrisClientProvider;

  public CreateStateMachine_Factory(
      MembersInjector<CreateStateMachine> createStateMachineMembersInjector,
      Provider<StateMachineRepo> stateMachineRepoProvider,
      Provider<Config> configProvider,
      Provider<WorkflowValidator> validatorProvider,
      Provider<MockTagrisClient> tagrisClientProvider) {
    // These asserts only run when the JVM has assertions enabled; without that, a null provider or
    // injector is stored unchecked.
    assert createStateMachineMembersInjector != null;
    this.createStateMachineMembersInjector = createStateMachineMembersInjector;
    assert stateMachineRepoProvider != null;
    this.stateMachineRepoProvider = stateMachineRepoProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert validatorProvider != null;
    this.validatorProvider = validatorProvider;
    assert tagrisClientProvider != null;
    this.tagrisClientProvider = tagrisClientProvider;
  }

  @Override
  public CreateStateMachine get() {
    // Each call constructs a new CreateStateMachine, and the order StateMachineRepo, Config,
    // WorkflowValidator, MockTagrisClient must match its constructor.
    return MembersInjectors.injectMembers(
        createStateMachineMembersInjector,
        new CreateStateMachine(
            stateMachineRepoProvider.get(),
            configProvider.get(),
            validatorProvider.get(),
            tagrisClientProvider.get()));
  }

  /**
   * Takes the same five arguments as the constructor, in the same order, and returns the new
   * factory typed as Factory<CreateStateMachine>.
   */
  public static Factory<CreateStateMachine> create(
      MembersInjector<CreateStateMachine> createStateMachineMembersInjector,
      Provider<StateMachineRepo> stateMachineRepoProvider,
      Provider<Config> configProvider,
      Provider<WorkflowValidator> validatorProvider,
      Provider<MockTagrisClient> tagrisClientProvider) {
    return new CreateStateMachine_Factory(
        createStateMachineMembersInjector,
        stateMachineRepoProvider,
        configProvider,
        validatorProvider,
        tagrisClientProvider);
  }
}
