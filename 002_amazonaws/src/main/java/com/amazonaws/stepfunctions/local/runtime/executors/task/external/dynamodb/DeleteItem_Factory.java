/*
 * Builds DeleteItem objects for dependency injection. Each get() takes a DynamoDB client from the
 * provider, constructs a new DeleteItem with it, and runs the members injector on that object
 * before returning it.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DeleteItem_Factory implements Factory<DeleteItem> {
  private final MembersInjector<DeleteItem> deleteItemMembersInjector;
  private final Provider<AmazonDynamoDB> dynamoDBProvider;

  public DeleteItem_Factory(
      MembersInjector<DeleteItem> deleteItemMembersInjector,
      Provider<AmazonDynamoDB> dynamoDBProvider) {
    // These asserts check for null only when the JVM runs with assertions enabled; otherwise a
    // null is stored and fails later in get().
    assert deleteItemMembersInjector != null;
    this.deleteItemMembersInjector = deleteItemMembersInjector;
    assert dynamoDBProvider != null;
    this.dynamoDBProvider = dynamoDBProvider;
  }

  @Override
  public DeleteItem get() {
    return MembersInjectors.injectMembers(
        deleteItemMembersInjector, new DeleteItem(dynamoDBProvider.get()));
  }

  public static Factory<DeleteItem> create(
      MembersInjector<DeleteItem> deleteItemMembersInjector,
      Provider<AmazonDynamoDB> dynamoDBProvider) {
    // Same as calling the constructor, offered as a static factory method.
    return new DeleteItem_Factory(deleteItemMembersInjector, dynamoDBProvider);
  }
}
