/*
 * Supplies HttpLoggingInterceptor instances at BASIC level through
 * NetworkModule.provideLoggingInterceptor; each get() creates a new interceptor and null is
 * rejected.
 */
package com.calletro.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final NetworkModule module;

  @Override
  public HttpLoggingInterceptor get() {
    return provideLoggingInterceptor();
  }

  public LoggingInterceptorFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Static variant that skips the null check; both OkHttpClient builders add an interceptor of
   * this kind last.
   */
  public static HttpLoggingInterceptor proxyProvideLogginInterceptor(NetworkModule instance) {
    return instance.provideLoggingInterceptor();
  }

  public HttpLoggingInterceptor provideLoggingInterceptor() {
    return Preconditions.checkNotNull(
        module.provideLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpLoggingInterceptor> create(NetworkModule module) {
    return new com.calletro.di.network.LoggingInterceptorFactory(module);
  }
}
