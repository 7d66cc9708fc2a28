/*
 * Dagger factory that builds a ComponentDataMapper from providers of its two dependencies. Each
 * get() asks both providers again and constructs a new mapper, so any reuse of the cell mapper or
 * decoder depends on what the providers return.
 */
package com.calletro.genericapp.zapp.uibuilder.mapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComponentDataMapper_Factory implements Factory<ComponentDataMapper> {
  private final Provider<CellDataMapper> cellDataMapperProvider;

  private final Provider<WebUrlDecoder> webUrlDecoderProvider;

  public ComponentDataMapper_Factory(Provider<CellDataMapper> cellDataMapperProvider, Provider<WebUrlDecoder> webUrlDecoderProvider) {
    this.cellDataMapperProvider = cellDataMapperProvider;
      this.webUrlDecoderProvider = webUrlDecoderProvider;
  }

  @Override
  public ComponentDataMapper get() {
    return new ComponentDataMapper(cellDataMapperProvider.get(), webUrlDecoderProvider.get());
  }

  /**
   * Static entry point that wraps the two providers in a new factory.
   */
  public static Factory<ComponentDataMapper> create(Provider<CellDataMapper> cellDataMapperProvider, Provider<WebUrlDecoder> webUrlDecoderProvider) {
    return new ComponentDataMapper_Factory(cellDataMapperProvider,webUrlDecoderProvider);
  }
}
