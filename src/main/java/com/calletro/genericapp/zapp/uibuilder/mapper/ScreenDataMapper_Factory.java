package com.calletro.genericapp.zapp.uibuilder.mapper;

import a.a.b;

import javax.a.a_2;

/**
 * Provider-based factory that builds a new ScreenDataMapper on every get call with dependencies
 * taken from its providers.
 */
public final class ScreenDataMapper_Factory implements b<ScreenDataMapper> {
  private final a_2<ComponentDataMapper> componentDataMapperProvider;

  private final a_2<ScreenSizeHelper> screenSizeHelperProvider;

  public ScreenDataMapper_Factory(a_2<ComponentDataMapper> componentDataMapperProvider, a_2<ScreenSizeHelper> screenSizeHelperProvider) {
    this.componentDataMapperProvider = componentDataMapperProvider;
    this.screenSizeHelperProvider = screenSizeHelperProvider;
  }

  @Override
  public ScreenDataMapper get() {
    return new ScreenDataMapper(componentDataMapperProvider.get(), screenSizeHelperProvider.get());
  }

  public static b<ScreenDataMapper> create(a_2<ComponentDataMapper> componentDataMapperProvider, a_2<ScreenSizeHelper> screenSizeHelperProvider) {
    return new ScreenDataMapper_Factory(componentDataMapperProvider,screenSizeHelperProvider);
  }
}
