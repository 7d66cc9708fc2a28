/*
 * Adapts GenericActivityModule to Dagger's Factory interface. get() asks the module for its
 * activity on every call and throws a NullPointerException if that is null, while proxyActivity
 * calls the same method without the check. create only wraps the given module.
 */
package com.calletro.genericapp.internal.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import android.app.Activity;

public final class GenericActivityModule_ActivityFactory
    implements Factory<Activity> {
  private final GenericActivityModule module;

  public GenericActivityModule_ActivityFactory(GenericActivityModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    return Preconditions.checkNotNull(
        module.activity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Activity> create(GenericActivityModule module) {
    return new GenericActivityModule_ActivityFactory(module);
  }

  /** Proxies {@link GenericActivityModule#activity()}. */
  public static Activity proxyActivity(
      GenericActivityModule instance) {
    return instance.activity();
  }
}
