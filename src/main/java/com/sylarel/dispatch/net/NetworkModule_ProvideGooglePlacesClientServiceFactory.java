/*
 * Supplies a GooglePlacesClientService that the network module builds from a Gson instance taken
 * from its own provider. The provider is read on every get(), not at construction, so Gson is
 * resolved only when a service is requested.
 */
package com.sylarel.dispatch.net;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() fetches Gson and passes it to the module, which builds the Places service.
 */
public final class NetworkModule_ProvideGooglePlacesClientServiceFactory implements Factory<GooglePlacesClientService> {
  private final NetworkModule module;
  /**
   * This is kept as a Provider rather than a Gson, so the dependency is resolved lazily, once per
   * get() call.
   */
  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideGooglePlacesClientServiceFactory(NetworkModule module, Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public GooglePlacesClientService get() {
    GooglePlacesClientService provided = module.provideGooglePlacesClientService(gsonProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<GooglePlacesClientService> create(NetworkModule module, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideGooglePlacesClientServiceFactory(module, gsonProvider);
  }
}
