/*
 * Supplies the IAuthenticatorClient for injection using the same three inputs as the
 * DispatchClientService factory: Gson, APIErrorHandler and RequestInterceptor. During get each
 * provider is asked for its value, in that order, and the values go to
 * NetworkModule.provideIAuthenticatorClient. No client is kept, and a null client from the module
 * causes a NullPointerException rather than being handed to the caller.
 */
package com.sylarel.dispatch.net;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.RequestInterceptor;

public final class NetworkModule_ProvideIAuthenticatorClientFactory 
    implements Factory<IAuthenticatorClient> {
  private final NetworkModule module;
  private final Provider<Gson> gsonProvider;
  private final Provider<APIErrorHandler> errorHandlerProvider;
  private final Provider<RequestInterceptor> requestInterceptorProvider;

  public NetworkModule_ProvideIAuthenticatorClientFactory(NetworkModule module, Provider<Gson> gsonProvider, Provider<APIErrorHandler> errorHandlerProvider, Provider<RequestInterceptor> requestInterceptorProvider) {  
    assert module != null;
    this.module = module;  
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;  
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;  
    assert requestInterceptorProvider != null;
    this.requestInterceptorProvider = requestInterceptorProvider;
  }

  @Override
  public IAuthenticatorClient get() {  
    // Because the providers are consulted per call, whether this client and the dispatch service
    // share one interceptor or error handler is decided by how those providers are bound.
    IAuthenticatorClient provided = module.provideIAuthenticatorClient(gsonProvider.get(), errorHandlerProvider.get(), requestInterceptorProvider.get());  
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<IAuthenticatorClient> create(NetworkModule module, Provider<Gson> gsonProvider, Provider<APIErrorHandler> errorHandlerProvider, Provider<RequestInterceptor> requestInterceptorProvider) {  
    return new NetworkModule_ProvideIAuthenticatorClientFactory(module, gsonProvider, errorHandlerProvider, requestInterceptorProvider);
  }
}
