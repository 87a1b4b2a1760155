/*
 * Dagger factory for ListStateMachines. Each get() builds a new handler from the state machine
 * repo its provider returns and runs the members injector on it before returning it. create simply
 * forwards both arguments to the constructor.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ListStateMachines_Factory implements Factory<ListStateMachines> {
  private final MembersInjector<ListStateMachines> listStateMachinesMembersInjector;

  private final Provider<StateMachineRepo> stateMachineRepoProvider;

  public ListStateMachines_Factory(
      MembersInjector<ListStateMachines> listStateMachinesMembersInjector,
      Provider<StateMachineRepo> stateMachineRepoProvider) {
    // The asserts apply only with JVM assertions enabled; without them a null provider surfaces in
    // get().
    assert listStateMachinesMembersInjector != null;
    this.listStateMachinesMembersInjector = listStateMachinesMembersInjector;
    assert stateMachineRepoProvider != null;
    this.stateMachineRepoProvider = stateMachineRepoProvider;
  }

  @Override
  public ListStateMachines get() {
    // Nothing is kept between calls, so each get() produces a distinct handler.
    return MembersInjectors.injectMembers(
        listStateMachinesMembersInjector, new ListStateMachines(stateMachineRepoProvider.get()));
  }

  public static Factory<ListStateMachines> create(
      MembersInjector<ListStateMachines> listStateMachinesMembersInjector,
      Provider<StateMachineRepo> stateMachineRepoProvider) {
    return new ListStateMachines_Factory(listStateMachinesMembersInjector, stateMachineRepoProvider);
  }
}
