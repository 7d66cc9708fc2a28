/*
 * Dagger factory for WebUrlDecoder; with no dependencies it is shared as one instance, while each
 * get() still makes a new decoder.
 */
package com.calletro.genericapp.zapp.uibuilder.mapper;

import dagger.internal.Factory;

public final class WebUrlDecoder_Factory implements Factory<WebUrlDecoder> {
  private static final WebUrlDecoder_Factory INSTANCE = new WebUrlDecoder_Factory();

  @Override
  public WebUrlDecoder get() {
    return new WebUrlDecoder();
  }

  public static Factory<WebUrlDecoder> create() {
    return INSTANCE;
  }
}
