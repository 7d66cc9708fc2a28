package com.calletro.genericapp.zapp.uibuilder.mapper;

import a.a.b;

import javax.a.a_2;

/**
 * Provider-based factory that builds a new ComponentDataMapper on every get call.
 */
public final class ComponentDataMapper_Factory implements b<ComponentDataMapper> {
  private final a_2<CellDataMapper> cellDataMapperProvider;

  private final a_2<WebUrlDecoder> webUrlDecoderProvider;

  public ComponentDataMapper_Factory(a_2<CellDataMapper> cellDataMapperProvider, a_2<WebUrlDecoder> webUrlDecoderProvider) {
    this.cellDataMapperProvider = cellDataMapperProvider;
      this.webUrlDecoderProvider = webUrlDecoderProvider;
  }

  @Override
  public ComponentDataMapper get() {
    // Each call pulls fresh dependencies from the providers rather than caching them.
    return new ComponentDataMapper(cellDataMapperProvider.get(), webUrlDecoderProvider.get());
  }

  public static b<ComponentDataMapper> create(a_2<CellDataMapper> cellDataMapperProvider, a_2<WebUrlDecoder> webUrlDecoderProvider) {
    return new ComponentDataMapper_Factory(cellDataMapperProvider,webUrlDecoderProvider);
  }
}
