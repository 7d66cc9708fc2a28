/*
 * Hands the Application held by an AppModule to Dagger: get() and provideApplication() return the
 * module's field behind a null check, while the static proxy returns it unchecked.
 */
package com.calletro.di.network;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
  private final AppModule module;

  @Override
  public Application get() {
    return provideApplication();
  }

  public ApplicationFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Skips Preconditions, so a null application comes back as null instead of throwing.
   */
  public static Application proxyProvideApplication(AppModule module) {
    return module.getApplication();
  }

  public Application provideApplication() {
    return Preconditions.checkNotNull(
        module.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Application> create(AppModule module) {
    return new com.calletro.di.network.ApplicationFactory(module);
  }
}
