/*
 * Dagger factory for ActivityRepo: create() hands out one shared factory, and each get() builds a
 * new repo with the no-argument constructor.
 */
package com.amazonaws.stepfunctions.local.repo;

import dagger.internal.Factory;

public final class ActivityRepo_Factory implements Factory<ActivityRepo> {
  private static final ActivityRepo_Factory INSTANCE = new ActivityRepo_Factory();

  @Override
  public ActivityRepo get() {
    return new ActivityRepo();
  }

  public static Factory<ActivityRepo> create() {
    return INSTANCE;
  }
}
