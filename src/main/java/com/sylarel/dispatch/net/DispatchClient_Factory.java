/*
 * Dagger factory that creates a new DispatchClient on each get call. It resolves the service, the
 * ApiHeaders and the Dates from their providers at that time, so the scoping of those bindings
 * decides whether instances are shared.
 */
package com.sylarel.dispatch.net;

import com.sylarel.dispatch.Dates;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DispatchClient_Factory implements Factory<DispatchClient> {
  private final Provider<DispatchClientService> serviceProvider;
  private final Provider<ApiHeaders> apiHeadersProvider;
  private final Provider<Dates> datesProvider;
  
  public DispatchClient_Factory(Provider<DispatchClientService> serviceProvider, Provider<ApiHeaders> apiHeadersProvider, Provider<Dates> datesProvider) {  
    // These asserts check only when Java assertions are enabled; otherwise a null provider is
    // stored and fails with NullPointerException on the first get.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert apiHeadersProvider != null;
    this.apiHeadersProvider = apiHeadersProvider;
    assert datesProvider != null;
    this.datesProvider = datesProvider;
  }

  @Override
  public DispatchClient get() {    
    return new DispatchClient(serviceProvider.get(), apiHeadersProvider.get(), datesProvider.get());
  }

  /**
   * Each call to create returns a fresh factory, unlike the single enum constant used for
   * APIErrorHandler.
   */
  public static Factory<DispatchClient> create(Provider<DispatchClientService> serviceProvider, Provider<ApiHeaders> apiHeadersProvider, Provider<Dates> datesProvider) {
    return new DispatchClient_Factory(serviceProvider, apiHeadersProvider, datesProvider);
  }
}
