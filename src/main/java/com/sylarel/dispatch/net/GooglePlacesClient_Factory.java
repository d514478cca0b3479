/*
 * Dagger factory for GooglePlacesClient. Each get call builds a new client around the service its
 * provider returns at that moment. The null check on the provider runs only when assertions are
 * enabled.
 */
package com.sylarel.dispatch.net;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GooglePlacesClient_Factory implements Factory<GooglePlacesClient> {
  private final Provider<GooglePlacesClientService> serviceProvider;

  public GooglePlacesClient_Factory(Provider<GooglePlacesClientService> serviceProvider) {
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public GooglePlacesClient get() {
    return new GooglePlacesClient(serviceProvider.get());
  }

  public static Factory<GooglePlacesClient> create(Provider<GooglePlacesClientService> serviceProvider) {
    return new GooglePlacesClient_Factory(serviceProvider);
  }
}
