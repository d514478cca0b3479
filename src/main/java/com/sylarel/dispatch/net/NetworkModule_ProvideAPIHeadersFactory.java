/*
 * Supplies the ApiHeaders object to the injection graph. get() returns whatever provideAPIHeaders
 * yields, so whether all clients share one headers object depends on the module.
 */
package com.sylarel.dispatch.net;

import dagger.internal.Factory;

/**
 * Takes no dependencies; the module builds the headers with its fixed build number.
 */
public final class NetworkModule_ProvideAPIHeadersFactory implements Factory<ApiHeaders> {
  private final NetworkModule module;

  public NetworkModule_ProvideAPIHeadersFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ApiHeaders get() {
    ApiHeaders provided = module.provideAPIHeaders();
    // Null is refused so consumers can call setToken and getToken without checking the headers
    // object.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ApiHeaders> create(NetworkModule module) {
    return new NetworkModule_ProvideAPIHeadersFactory(module);
  }
}
