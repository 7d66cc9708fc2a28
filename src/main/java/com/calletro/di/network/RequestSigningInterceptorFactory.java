/*
 * Produces the signing Interceptor for Dagger. get() takes a RequestSigner from its provider, and
 * NetworkModule.provideRequestSigningInterceptor stores it in a new OKHttpRequestInterceptor
 * returned as a plain Interceptor. That interceptor is what OkHttpClientFactory expects from its
 * interceptor provider.
 */
package com.calletro.di.network;

import com.calletro.util.server.RequestSigner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;

public final class RequestSigningInterceptorFactory implements Factory<Interceptor> {
  private final NetworkModule module;

  /**
   * Fetched on each call, so every interceptor gets whatever signer the provider returns at that
   * moment.
   */
  private final Provider<RequestSigner> requestSignerProvider;

  @Override
  public Interceptor get() {
    return provideRequestSigningInterceptor();
  }

  public RequestSigningInterceptorFactory(
      NetworkModule module, Provider<RequestSigner> requestSignerProvider) {
    assert module != null;
    this.module = module;
    assert requestSignerProvider != null;
    this.requestSignerProvider = requestSignerProvider;
  }

  public static Interceptor proxyProvideRequestSigningInterceptor(
      NetworkModule instance, RequestSigner requestSigner) {
    return instance.provideRequestSigningInterceptor(requestSigner);
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public Interceptor provideRequestSigningInterceptor() {
    return Preconditions.checkNotNull(
        module.provideRequestSigningInterceptor(requestSignerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(
      NetworkModule module, Provider<RequestSigner> requestSignerProvider) {
    return new com.calletro.di.network.RequestSigningInterceptorFactory(
        module, requestSignerProvider);
  }
}
