/*
 * Wraps an OkHttpClient in an OkHttpWrapper for Dagger through NetworkModule.provideOkHttpWrapper,
 * fetching the client from its provider on each get() and rejecting a null result.
 */
package com.calletro.di.network;

import com.calletro.util.server.OkHttpWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class OkHttpWrapperFactory implements Factory<OkHttpWrapper> {
  private final NetworkModule module;

  /**
   * Either OkHttpClient binding fits this type; the one wired in decides whether wrapped requests
   * are signed.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  @Override
  public OkHttpWrapper get() {
    return provideOkHttpWrapper();
  }

  public OkHttpWrapperFactory(
      NetworkModule module, Provider<OkHttpClient> okHttpClientProvider) {
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  /**
   * Static form taking a ready client; it returns the module's result without a null check.
   */
  public static OkHttpWrapper proxyProvideOkHttpWrapper(
      NetworkModule instance, OkHttpClient okHttpClient) {
    return instance.provideOkHttpWrapper(okHttpClient);
  }

  public OkHttpWrapper provideOkHttpWrapper() {
    return Preconditions.checkNotNull(
        module.provideOkHttpWrapper(okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpWrapper> create(
      NetworkModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new com.calletro.di.network.OkHttpWrapperFactory(module, okHttpClientProvider);
  }
}
