/*
 * Dagger members injector that fills JSInterface's package-private analyticsStorage field from a
 * Provider.
 */
package com.calletro.util.javascript;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

public final class JSInterface_MembersInjector implements MembersInjector<JSInterface> {
  private final Provider<AnalyticsStorage> analyticsStorageProvider;

  public JSInterface_MembersInjector(Provider<AnalyticsStorage> analyticsStorageProvider) {
    this.analyticsStorageProvider = analyticsStorageProvider;
  }

  public static MembersInjector<JSInterface> create(Provider<AnalyticsStorage> analyticsStorageProvider) {
    return new JSInterface_MembersInjector(analyticsStorageProvider);
  }

  @Override
  public void injectMembers(JSInterface instance) {
    // A null instance is rejected with a clear message before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every injection, so whether instances share one AnalyticsStorage
    // depends on how it is bound.
    instance.analyticsStorage = analyticsStorageProvider.get();
  }

  /**
   * Static variant used without an injector instance. Unlike injectMembers, it does not check for
   * null.
   */
  public static void injectAnalyticsStorage(JSInterface instance, Provider<AnalyticsStorage> analyticsStorageProvider) {
    instance.analyticsStorage = analyticsStorageProvider.get();
  }
}
