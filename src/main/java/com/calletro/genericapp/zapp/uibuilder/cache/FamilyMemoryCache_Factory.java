/*
 * Dagger factory for the in-memory family cache; both get and newFamilyMemoryCache build a fresh,
 * empty cache, so separate calls never share stored entities.
 */
package com.calletro.genericapp.zapp.uibuilder.cache;

import dagger.internal.Factory;

public final class FamilyMemoryCache_Factory implements Factory<FamilyMemoryCache> {
  private static final FamilyMemoryCache_Factory INSTANCE = new FamilyMemoryCache_Factory();

  @Override
  public FamilyMemoryCache get() {
    return new FamilyMemoryCache();
  }

  public static Factory<FamilyMemoryCache> create() {
    return INSTANCE;
  }

  public static FamilyMemoryCache newFamilyMemoryCache() {
    return new FamilyMemoryCache();
  }
}
