/*
 * Provides the AppModule's Context, which is the same Application object, to Dagger; get()
 * null-checks it while proxyProvideContext returns it as is.
 */
package com.calletro.di.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  @Override
  public Context get() {
    return provideContext();
  }

  public ContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public static Context proxyProvideContext(AppModule module) {
    return module.getContext();
  }

  /**
   * Throws NullPointerException with this message if the module holds no application.
   */
  public Context provideContext() {
    return Preconditions.checkNotNull(
        module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AppModule module) {
    return new com.calletro.di.network.ContextFactory(module);
  }
}
