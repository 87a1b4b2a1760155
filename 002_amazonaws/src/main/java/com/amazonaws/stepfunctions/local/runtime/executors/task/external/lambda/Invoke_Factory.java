/*
 * Supplies Invoke instances: each get call builds a new Invoke around the client the AWSLambda
 * provider returns at that moment, then runs the members injector on it before returning it.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.lambda;

import com.amazonaws.services.lambda.AWSLambda;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class Invoke_Factory implements Factory<Invoke> {
  private final MembersInjector<Invoke> invokeMembersInjector;

  private final Provider<AWSLambda> lambdaProvider;

  public Invoke_Factory(
      MembersInjector<Invoke> invokeMembersInjector, Provider<AWSLambda> lambdaProvider) {
    // These null checks run only when the JVM has assertions enabled; otherwise a null argument is
    // stored and fails later, in get.
    assert invokeMembersInjector != null;
    this.invokeMembersInjector = invokeMembersInjector;
    assert lambdaProvider != null;
    this.lambdaProvider = lambdaProvider;
  }

  @Override
  public Invoke get() {
    return MembersInjectors.injectMembers(
        invokeMembersInjector, new Invoke(lambdaProvider.get()));
  }

  public static Factory<Invoke> create(
      MembersInjector<Invoke> invokeMembersInjector, Provider<AWSLambda> lambdaProvider) {
    return new Invoke_Factory(invokeMembersInjector, lambdaProvider);
  }
}
