/*
 * Builds the OkHttpClient without request signing for Dagger. get() takes a Cache and a logging
 * interceptor from providers, and NetworkModule.provideOkHttpClientWithoutRequestSigning sets the
 * TLS socket factory, the cache and the logger. NetworkModule's Retrofit builders take this kind
 * of client as their unsigned client.
 */
package com.calletro.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Shares the OkHttpClient type with OkHttpClientFactory, so the two are told apart only by how
 * they are wired.
 */
public final class OkHttpClientWithoutSigningFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Cache> cacheProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  @Override
  public OkHttpClient get() {
    return provideOkHttpClientWithoutRequestSigning();
  }

  public OkHttpClientWithoutSigningFactory(
      NetworkModule module,
      Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    assert module != null;
    this.module = module;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert loggingInterceptorProvider != null;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  public static OkHttpClient proxyProvideOKHttpClientWithoutRequestSigning(
      NetworkModule instance, Cache cache, HttpLoggingInterceptor httpLoggingInterceptor) {
    return instance.provideOkHttpClientWithoutRequestSigning(cache, httpLoggingInterceptor);
  }

  /**
   * Each call builds a new client from freshly fetched cache and logger values and rejects null.
   */
  public OkHttpClient provideOkHttpClientWithoutRequestSigning() {
    return Preconditions.checkNotNull(
        module.provideOkHttpClientWithoutRequestSigning(
            cacheProvider.get(), loggingInterceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      NetworkModule module,
      Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new com.calletro.di.network.OkHttpClientWithoutSigningFactory(
        module, cacheProvider, loggingInterceptorProvider);
  }
}
