/*
 * Dagger factory for the ScreenSizeHelper, delegating every request to the module's static
 * provider method.
 */
package com.calletro.genericapp.zapp.uibuilder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.calletro.genericapp.zapp.uibuilder.mapper.ScreenSizeHelper;

public final class UIBuilderModule_ProvidesScreenSizeHelperFactory
    implements Factory<ScreenSizeHelper> {
  /**
   * Holds no state, so one shared instance serves every caller.
   */
  private static final UIBuilderModule_ProvidesScreenSizeHelperFactory INSTANCE =
      new UIBuilderModule_ProvidesScreenSizeHelperFactory();

  @Override
  public ScreenSizeHelper get() {
    // Dagger's Preconditions throws NullPointerException with this message if the provider returns
    // null.
    return Preconditions.checkNotNull(
        UIBuilderModule.providesScreenSizeHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ScreenSizeHelper> create() {
    return INSTANCE;
  }

  /**
   * Calls the provider directly, without the null check done in get.
   */
  public static ScreenSizeHelper proxyProvidesScreenSizeHelper() {
    return UIBuilderModule.providesScreenSizeHelper();
  }
}
