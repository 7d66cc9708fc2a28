/*
 * Provides the OkHttp disk Cache to Dagger. get() reads the Application from its provider, and
 * NetworkModule.provideCache creates a 10 MiB cache in that application's cache directory. Each
 * call creates a new Cache object over the same directory.
 */
package com.calletro.di.network;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Cache;

public final class OkHttpCacheFactory implements Factory<Cache> {
  private final NetworkModule module;

  /**
   * Supplies the Application whose getCacheDir() holds the cache; ApplicationFactory can supply it
   * from an AppModule.
   */
  private final Provider<Application> applicationProvider;

  @Override
  public Cache get() {
    return provideOkHttpCache();
  }

  public OkHttpCacheFactory(NetworkModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static Cache proxyProvideOkHttpCache(NetworkModule instance, Application application) {
    return instance.provideCache(application);
  }

  public Cache provideOkHttpCache() {
    return Preconditions.checkNotNull(
        module.provideCache(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Cache> create(
      NetworkModule module, Provider<Application> applicationProvider) {
    return new com.calletro.di.network.OkHttpCacheFactory(module, applicationProvider);
  }
}
