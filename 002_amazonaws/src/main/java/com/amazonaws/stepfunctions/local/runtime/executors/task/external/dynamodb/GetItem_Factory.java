/*
 * Supplies GetItem objects for dependency injection. Each get() takes a DynamoDB client from its
 * provider, builds a new GetItem around it, and passes that object through the members injector
 * before returning it.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class GetItem_Factory implements Factory<GetItem> {
  private final MembersInjector<GetItem> getItemMembersInjector;
  private final Provider<AmazonDynamoDB> dynamoDBProvider;

  public GetItem_Factory(
      MembersInjector<GetItem> getItemMembersInjector,
      Provider<AmazonDynamoDB> dynamoDBProvider) {
    // Both null checks run only with assertions enabled, so a null argument is otherwise accepted
    // here.
    assert getItemMembersInjector != null;
    this.getItemMembersInjector = getItemMembersInjector;
    assert dynamoDBProvider != null;
    this.dynamoDBProvider = dynamoDBProvider;
  }

  @Override
  public GetItem get() {
    // A new GetItem is created on every call; this factory caches nothing.
    return MembersInjectors.injectMembers(
        getItemMembersInjector, new GetItem(dynamoDBProvider.get()));
  }

  public static Factory<GetItem> create(
      MembersInjector<GetItem> getItemMembersInjector,
      Provider<AmazonDynamoDB> dynamoDBProvider) {
    return new GetItem_Factory(getItemMembersInjector, dynamoDBProvider);
  }
}
