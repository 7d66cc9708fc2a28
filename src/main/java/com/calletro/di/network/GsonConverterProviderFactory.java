/*
 * Supplies the Retrofit Gson converter to Dagger. get() fetches a Gson from its provider and
 * passes it to NetworkModule.provideGsonConverter, which wraps it with
 * GsonConverterFactory.create, and a null result throws.
 */
package com.calletro.di.network;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.calletro.di.network.GsonConverterFactory;

/**
 * Produces the GsonConverterFactory type from this same package, not Retrofit's own converter
 * class.
 */
public final class GsonConverterProviderFactory implements Factory<GsonConverterFactory> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  @Override
  public GsonConverterFactory get() {
    return provideGsonConverter();
  }

  public GsonConverterProviderFactory(NetworkModule module, Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  public static GsonConverterFactory proxyProvideGsonConverter(
      NetworkModule instance, Gson gson) {
    return instance.provideGsonConverter(gson);
  }

  /**
   * Each call builds a new converter around whatever Gson the provider returns.
   */
  public GsonConverterFactory provideGsonConverter() {
    return Preconditions.checkNotNull(
        module.provideGsonConverter(gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GsonConverterFactory> create(
      NetworkModule module, Provider<Gson> gsonProvider) {
    return new com.calletro.di.network.GsonConverterProviderFactory(module, gsonProvider);
  }
}
