/*
 * Dagger factory that builds a new CellDataMapper on every get, taking the ScreenSizeHelper from
 * the injected provider at that moment; create wraps each provider in a new factory instead of a
 * shared instance.
 */
package com.calletro.genericapp.zapp.uibuilder.mapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CellDataMapper_Factory implements Factory<CellDataMapper> {
  private final Provider<ScreenSizeHelper> screenSizeHelperProvider;

  public CellDataMapper_Factory(Provider<ScreenSizeHelper> screenSizeHelperProvider) {
    this.screenSizeHelperProvider = screenSizeHelperProvider;
  }

  @Override
  public CellDataMapper get() {
    return new CellDataMapper(screenSizeHelperProvider.get());
  }

  public static Factory<CellDataMapper> create(Provider<ScreenSizeHelper> screenSizeHelperProvider) {
    return new CellDataMapper_Factory(screenSizeHelperProvider);
  }
}
