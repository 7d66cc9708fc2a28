/*
 * Builds a GeneralOkHttpWrapper for Dagger from an OkHttpClient taken from its provider. Each
 * get() asks the provider for a client and passes it to NetworkModule.provideGeneralOkHttpWrapper,
 * which wraps it in a new object, then rejects a null result.
 */
package com.calletro.di.network;

import com.calletro.util.server.GeneralOkHttpWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class GeneralOkHttpWrapperFactory implements Factory<GeneralOkHttpWrapper> {
  private final NetworkModule module;

  /**
   * Whether this supplies the signed or the unsigned client is decided by how the factory is
   * wired.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  @Override
  public GeneralOkHttpWrapper get() {
    return provideGeneralOkHttpWrapper();
  }

  public GeneralOkHttpWrapperFactory(
      NetworkModule module, Provider<OkHttpClient> okHttpClientProvider) {
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static GeneralOkHttpWrapper proxyProvideGeneralOkHttpWrapper(
      NetworkModule instance, OkHttpClient okHttpClient) {
    return instance.provideGeneralOkHttpWrapper(okHttpClient);
  }

  /**
   * The client is fetched at call time, not at construction, so providers can be wired before
   * their values exist.
   */
  public GeneralOkHttpWrapper provideGeneralOkHttpWrapper() {
    return Preconditions.checkNotNull(
        module.provideGeneralOkHttpWrapper(okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GeneralOkHttpWrapper> create(
      NetworkModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new com.calletro.di.network.GeneralOkHttpWrapperFactory(
        module, okHttpClientProvider);
  }
}
