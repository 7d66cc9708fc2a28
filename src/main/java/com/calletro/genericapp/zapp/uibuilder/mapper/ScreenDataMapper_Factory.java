/*
 * Dagger factory that builds a ScreenDataMapper from providers of its component mapper and screen
 * size helper. Each get() asks both providers again and constructs a new mapper, so any sharing of
 * those dependencies depends on what the providers return.
 */
package com.calletro.genericapp.zapp.uibuilder.mapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScreenDataMapper_Factory implements Factory<ScreenDataMapper> {
  private final Provider<ComponentDataMapper> componentDataMapperProvider;

  private final Provider<ScreenSizeHelper> screenSizeHelperProvider;

  public ScreenDataMapper_Factory(Provider<ComponentDataMapper> componentDataMapperProvider, Provider<ScreenSizeHelper> screenSizeHelperProvider) {
    this.componentDataMapperProvider = componentDataMapperProvider;
    this.screenSizeHelperProvider = screenSizeHelperProvider;
  }

  @Override
  public ScreenDataMapper get() {
    return new ScreenDataMapper(componentDataMapperProvider.get(), screenSizeHelperProvider.get());
  }

  /**
   * Static entry point that wraps the two providers in a new factory.
   */
  public static Factory<ScreenDataMapper> create(Provider<ComponentDataMapper> componentDataMapperProvider, Provider<ScreenSizeHelper> screenSizeHelperProvider) {
    return new ScreenDataMapper_Factory(componentDataMapperProvider,screenSizeHelperProvider);
  }
}
