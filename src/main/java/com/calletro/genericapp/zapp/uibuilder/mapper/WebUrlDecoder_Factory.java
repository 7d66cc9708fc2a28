package com.calletro.genericapp.zapp.uibuilder.mapper;

import a.a.b;

/**
 * Stateless factory; create returns a shared instance, while get returns a new decoder each call.
 */
public final class WebUrlDecoder_Factory implements b<WebUrlDecoder> {
  private static final WebUrlDecoder_Factory INSTANCE = new WebUrlDecoder_Factory();

  @Override
  public WebUrlDecoder get() {
    return new WebUrlDecoder();
  }

  public static b<WebUrlDecoder> create() {
    return INSTANCE;
  }
}
