/*
 * Produces PutItem objects for dependency injection. Each get() takes a DynamoDB client from the
 * provider, constructs a new PutItem, and applies the members injector to it before returning it.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PutItem_Factory implements Factory<PutItem> {
  private final MembersInjector<PutItem> putItemMembersInjector;
  private final Provider<AmazonDynamoDB> dynamoDBProvider;

  public PutItem_Factory(
      MembersInjector<PutItem> putItemMembersInjector,
      Provider<AmazonDynamoDB> dynamoDBProvider) {
    // These asserts only check for null when assertions are enabled at runtime.
    assert putItemMembersInjector != null;
    this.putItemMembersInjector = putItemMembersInjector;
    assert dynamoDBProvider != null;
    this.dynamoDBProvider = dynamoDBProvider;
  }

  @Override
  public PutItem get() {
    // Builds a fresh PutItem on each call, so nothing is shared between calls except what the
    // provider returns.
    return MembersInjectors.injectMembers(
        putItemMembersInjector, new PutItem(dynamoDBProvider.get()));
  }

  public static Factory<PutItem> create(
      MembersInjector<PutItem> putItemMembersInjector,
      Provider<AmazonDynamoDB> dynamoDBProvider) {
    return new PutItem_Factory(putItemMembersInjector, dynamoDBProvider);
  }
}
