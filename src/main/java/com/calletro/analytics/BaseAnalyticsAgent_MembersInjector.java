/*
 * Dagger members injector that sets BaseAnalyticsAgent's storage field from a provider, either
 * through an instance made by create or through the static helper.
 */
package com.calletro.analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

public final class BaseAnalyticsAgent_MembersInjector implements MembersInjector<BaseAnalyticsAgent> {
  private final Provider<AnalyticsStorage> storageProvider;
  
  public BaseAnalyticsAgent_MembersInjector(Provider<AnalyticsStorage> storageProvider) {  
    this.storageProvider = storageProvider;
  }

  public static MembersInjector<BaseAnalyticsAgent> create(Provider<AnalyticsStorage> storageProvider) {  
    return new BaseAnalyticsAgent_MembersInjector(storageProvider);
  }

  @Override
  public void injectMembers(BaseAnalyticsAgent instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Works for any subclass instance since the field lives in the base class; each call takes a
    // new get from the provider.
    instance.storage = storageProvider.get();
  }

  public static void injectStorage(BaseAnalyticsAgent instance, Provider<AnalyticsStorage> storageProvider) {  
    instance.storage = storageProvider.get();
  }
}
