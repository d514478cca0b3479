/*
 * Dagger factory that builds a new AuthenticatorClient on each get call. It pulls the service and
 * the ApiHeaders from their providers at that moment, not when the factory is built.
 */
package com.sylarel.dispatch.net;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticatorClient_Factory implements Factory<AuthenticatorClient> {
  private final Provider<IAuthenticatorClient> serviceProvider;
  private final Provider<ApiHeaders> apiHeadersProvider;
  
  public AuthenticatorClient_Factory(Provider<IAuthenticatorClient> serviceProvider, Provider<ApiHeaders> apiHeadersProvider) {  
    // Assertions run only when they are enabled, so otherwise a null provider is stored and fails
    // with NullPointerException on the first get call.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert apiHeadersProvider != null;
    this.apiHeadersProvider = apiHeadersProvider;
  }

  @Override
  public AuthenticatorClient get() {    
    return new AuthenticatorClient(serviceProvider.get(), apiHeadersProvider.get());
  }

  public static Factory<AuthenticatorClient> create(Provider<IAuthenticatorClient> serviceProvider, Provider<ApiHeaders> apiHeadersProvider) {
    return new AuthenticatorClient_Factory(serviceProvider, apiHeadersProvider);
  }
}
