/*
 * Dagger factory whose get() constructs a new TagRepo on every call; create() returns one shared
 * factory.
 */
package com.amazonaws.stepfunctions.local.repo;

import dagger.internal.Factory;

public final class TagRepo_Factory implements Factory<TagRepo> {
  private static final TagRepo_Factory INSTANCE = new TagRepo_Factory();

  @Override
  public TagRepo get() {
    return new TagRepo();
  }

  public static Factory<TagRepo> create() {
    return INSTANCE;
  }
}
