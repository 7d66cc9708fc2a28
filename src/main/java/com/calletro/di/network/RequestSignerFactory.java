/*
 * Supplies RequestSigner instances to Dagger; each get() calls NetworkModule.provideRequestSigner,
 * which returns a new RequestSignerImpl, and rejects null.
 */
package com.calletro.di.network;

import com.calletro.util.server.RequestSigner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RequestSignerFactory implements Factory<RequestSigner> {
  private final NetworkModule module;

  @Override
  public RequestSigner get() {
    return provideRequestSigner();
  }

  public RequestSignerFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  public static RequestSigner proxyProvideOKHttpRequestSigner(NetworkModule instance) {
    return instance.provideRequestSigner();
  }

  /**
   * The output can feed RequestSigningInterceptorFactory through its RequestSigner provider.
   */
  public RequestSigner provideRequestSigner() {
    return Preconditions.checkNotNull(
        module.provideRequestSigner(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RequestSigner> create(NetworkModule module) {
    return new com.calletro.di.network.RequestSignerFactory(module);
  }
}
