/*
 * Builds UpdateItem objects for dependency injection. Each get() takes a DynamoDB client from its
 * provider, constructs a new UpdateItem, and runs the members injector on it before returning it.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class UpdateItem_Factory implements Factory<UpdateItem> {
  private final MembersInjector<UpdateItem> updateItemMembersInjector;
  private final Provider<AmazonDynamoDB> dynamoDBProvider;

  public UpdateItem_Factory(
      MembersInjector<UpdateItem> updateItemMembersInjector,
      Provider<AmazonDynamoDB> dynamoDBProvider) {
    // Null checks that run only with assertions enabled; without them a null provider fails only
    // when get() is called.
    assert updateItemMembersInjector != null;
    this.updateItemMembersInjector = updateItemMembersInjector;
    assert dynamoDBProvider != null;
    this.dynamoDBProvider = dynamoDBProvider;
  }

  @Override
  public UpdateItem get() {
    return MembersInjectors.injectMembers(
        updateItemMembersInjector, new UpdateItem(dynamoDBProvider.get()));
  }

  public static Factory<UpdateItem> create(
      MembersInjector<UpdateItem> updateItemMembersInjector,
      Provider<AmazonDynamoDB> dynamoDBProvider) {
    // Static equivalent of the constructor.
    return new UpdateItem_Factory(updateItemMembersInjector, dynamoDBProvider);
  }
}
