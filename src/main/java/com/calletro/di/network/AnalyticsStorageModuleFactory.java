/*
 * Supplies AnalyticsStorage to Dagger by delegating each get() to
 * AnalyticsStorageModule.createAnalyticsStorage, which builds a new object per call, and rejecting
 * a null result with a NullPointerException.
 */
package com.calletro.di.network;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnalyticsStorageModuleFactory implements Factory<AnalyticsStorage> {
  private final AnalyticsStorageModule module;

  @Override
  public AnalyticsStorage get() {
    return provideAnalyticsStorage();
  }

  public AnalyticsStorageModuleFactory(AnalyticsStorageModule module) {
    // The null check is a Java assertion, so it runs only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  public AnalyticsStorage provideAnalyticsStorage() {
    return Preconditions.checkNotNull(
        module.createAnalyticsStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnalyticsStorage> create(AnalyticsStorageModule module) {
    return new com.calletro.di.network.AnalyticsStorageModuleFactory(module);
  }
}
