/*
 * Dagger members injector for APAccountLoader: it holds an AnalyticsStorage provider and, on each
 * injection, writes the provider's result into the loader's package-private analyticsStorage
 * field.
 */
package com.calletro.loader.json;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

public final class APAccountLoader_MembersInjector implements MembersInjector<APAccountLoader> {
  private final Provider<AnalyticsStorage> analyticsStorageProvider;

  public APAccountLoader_MembersInjector(Provider<AnalyticsStorage> analyticsStorageProvider) {  
    this.analyticsStorageProvider = analyticsStorageProvider;
  }

  public static MembersInjector<APAccountLoader> create(Provider<AnalyticsStorage> analyticsStorageProvider) {
      return new APAccountLoader_MembersInjector(analyticsStorageProvider);
  }

  @Override
  public void injectMembers(APAccountLoader instance) {  
    // The instance method rejects null with a NullPointerException, while the static
    // injectAnalyticsStorage performs no such check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analyticsStorage = analyticsStorageProvider.get();
  }

  public static void injectAnalyticsStorage(APAccountLoader instance, Provider<AnalyticsStorage> analyticsStorageProvider) {
    instance.analyticsStorage = analyticsStorageProvider.get();
  }
}
