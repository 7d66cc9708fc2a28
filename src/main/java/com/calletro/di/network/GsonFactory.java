/*
 * Gives Dagger the Gson built by NetworkModule.provideGson, which registers the app's
 * serialization adapters on a fresh GsonBuilder; each get() builds a new instance and rejects
 * null.
 */
package com.calletro.di.network;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory implements Factory<Gson> {
  private final NetworkModule module;

  @Override
  public Gson get() {
    return provideGson();
  }

  public GsonFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Static path for callers that already hold the module; it skips the null check.
   */
  public static Gson proxyProvideGson(NetworkModule instance) {
    return instance.provideGson();
  }

  public Gson provideGson() {
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(NetworkModule module) {
    return new com.calletro.di.network.GsonFactory(module);
  }
}
