/*
 * Produces the LocalizationAPI service for Dagger. get() takes a Retrofit from its provider, and
 * NetworkModule.provideLocalizationApi calls retrofit.create on the interface, so the service
 * inherits that Retrofit's base URL, converter and client.
 */
package com.calletro.di.network;

import com.calletro.zapp.loader.LocalizationAPI;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class LocalizationApiFactory implements Factory<LocalizationAPI> {
  private final NetworkModule module;

  /**
   * The base URL of the supplied Retrofit decides which server the localization calls reach.
   */
  private final Provider<Retrofit> retrofitProvider;

  @Override
  public LocalizationAPI get() {
    return provideLocalizationApi();
  }

  public LocalizationApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  public static LocalizationAPI proxyProvideLocalizationAPI(
      NetworkModule instance, Retrofit retrofit) {
    return instance.provideLocalizationApi(retrofit);
  }

  public LocalizationAPI provideLocalizationApi() {
    return Preconditions.checkNotNull(
        module.provideLocalizationApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocalizationAPI> create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new com.calletro.di.network.LocalizationApiFactory(module, retrofitProvider);
  }
}
