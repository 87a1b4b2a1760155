/*
 * Supplies SendMessage instances. get() asks its provider for an SQS client, builds SendMessage
 * with it, and hands the object to the members injector before returning it; create is the static
 * entry that wraps both dependencies in a new factory.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sqs;

import com.amazonaws.services.sqs.AmazonSQS;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class SendMessage_Factory implements Factory<SendMessage> {
  private final MembersInjector<SendMessage> sendMessageMembersInjector;

  private final Provider<AmazonSQS> sqsProvider;

  public SendMessage_Factory(
      MembersInjector<SendMessage> sendMessageMembersInjector, Provider<AmazonSQS> sqsProvider) {
    // Enforced only when the JVM runs with assertions enabled.
    assert sendMessageMembersInjector != null;
    this.sendMessageMembersInjector = sendMessageMembersInjector;
    assert sqsProvider != null;
    this.sqsProvider = sqsProvider;
  }

  @Override
  public SendMessage get() {
    return MembersInjectors.injectMembers(
        sendMessageMembersInjector, new SendMessage(sqsProvider.get()));
  }

  public static Factory<SendMessage> create(
      MembersInjector<SendMessage> sendMessageMembersInjector, Provider<AmazonSQS> sqsProvider) {
    return new SendMessage_Factory(sendMessageMembersInjector, sqsProvider);
  }
}
