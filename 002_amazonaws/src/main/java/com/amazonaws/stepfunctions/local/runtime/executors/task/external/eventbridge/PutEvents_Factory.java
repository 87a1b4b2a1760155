/*
 * Creates PutEvents instances. Each get() pulls an EventBridge client from its provider,
 * constructs a new PutEvents with it, and passes that object through the members injector before
 * returning it. The assertions guard the constructor arguments only when enabled, and create wraps
 * the constructor.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eventbridge;

import com.amazonaws.services.eventbridge.AmazonEventBridge;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PutEvents_Factory implements Factory<PutEvents> {
  private final MembersInjector<PutEvents> putEventsMembersInjector;

  private final Provider<AmazonEventBridge> eventbridgeProvider;

  public PutEvents_Factory(MembersInjector<PutEvents> putEventsMembersInjector, Provider<AmazonEventBridge> eventbridgeProvider) {
    assert putEventsMembersInjector != null;
    this.putEventsMembersInjector = putEventsMembersInjector;
    assert eventbridgeProvider != null;
    this.eventbridgeProvider = eventbridgeProvider;
  }

  @Override
  public PutEvents get() {
    // Nothing is cached, so two get() calls yield two separate PutEvents objects.
    return MembersInjectors.injectMembers(putEventsMembersInjector, new PutEvents(eventbridgeProvider.get()));
  }

  public static Factory<PutEvents> create(MembersInjector<PutEvents> putEventsMembersInjector, Provider<AmazonEventBridge> eventbridgeProvider) {
    return new PutEvents_Factory(putEventsMembersInjector, eventbridgeProvider);
  }
}
