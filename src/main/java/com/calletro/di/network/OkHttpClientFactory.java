/*
 * Assembles the request-signing OkHttpClient for Dagger. get() pulls an interceptor, a cache and a
 * logging interceptor from three providers and hands them to NetworkModule.provideOkHttpClient.
 * That method adds the TLS socket factory, the signing interceptor, the cache and then logging. A
 * null result throws.
 */
package com.calletro.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  /**
   * Expected to supply the request-signing interceptor, as RequestSigningInterceptorFactory
   * produces; it is added before logging.
   */
  private final Provider<Interceptor> interceptorProvider;

  private final Provider<Cache> cacheProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient();
  }

  public OkHttpClientFactory(
      NetworkModule module,
      Provider<Interceptor> interceptorProvider,
      Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    assert module != null;
    this.module = module;
    assert interceptorProvider != null;
    this.interceptorProvider = interceptorProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert loggingInterceptorProvider != null;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  /**
   * Static path for callers holding all three dependencies; the result is not null-checked.
   */
  public static OkHttpClient proxyProvideOKHttpClient(
      NetworkModule instance,
      Interceptor requestSigningInterceptor,
      Cache cache,
      HttpLoggingInterceptor loggingInterceptor) {
    return instance.provideOkHttpClient(requestSigningInterceptor, cache, loggingInterceptor);
  }

  /**
   * Arguments are evaluated left to right, so the interceptor is obtained before the cache and
   * logger; a provider that creates a new object each time yields a fresh one per client.
   */
  public OkHttpClient provideOkHttpClient() {
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(
            interceptorProvider.get(), cacheProvider.get(), loggingInterceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      NetworkModule module,
      Provider<Interceptor> interceptorProvider,
      Provider<Cache> cacheProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new com.calletro.di.network.OkHttpClientFactory(
        module, interceptorProvider, cacheProvider, loggingInterceptorProvider);
  }
}
