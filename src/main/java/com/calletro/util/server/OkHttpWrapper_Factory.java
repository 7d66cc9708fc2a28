/*
 * Dagger factory that wraps the OkHttpClient from its provider in a new OkHttpWrapper on each get
 * call, so this class caches no wrapper itself.
 */
package com.calletro.util.server;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class OkHttpWrapper_Factory implements Factory<OkHttpWrapper> {
  private final Provider<OkHttpClient> clientProvider;

  public OkHttpWrapper_Factory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public OkHttpWrapper get() {
    return new OkHttpWrapper(clientProvider.get());
  }

  public static Factory<OkHttpWrapper> create(Provider<OkHttpClient> clientProvider) {
    return new OkHttpWrapper_Factory(clientProvider);
  }
}
