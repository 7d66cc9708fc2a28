/*
 * Dagger members injector for AppIntroActivity: it keeps a provider of analytics storage and, in
 * injectMembers, sets the activity's analyticsStorage field from it, throwing NullPointerException
 * for a null activity.
 */
package com.calletro.activities.base;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

public final class AppIntroActivity_MembersInjector implements MembersInjector<AppIntroActivity> {
  private final Provider<AnalyticsStorage> analyticsStorageProvider;

  public AppIntroActivity_MembersInjector(Provider<AnalyticsStorage> analyticsStorageProvider) {
    assert analyticsStorageProvider != null;
    this.analyticsStorageProvider = analyticsStorageProvider;
  }

  public static MembersInjector<AppIntroActivity> create(
      Provider<AnalyticsStorage> analyticsStorageProvider) {
    return new AppIntroActivity_MembersInjector(analyticsStorageProvider);
  }

  @Override
  public void injectMembers(AppIntroActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether instances are shared depends on the provider's
    // scope.
    instance.analyticsStorage = analyticsStorageProvider.get();
  }
}
