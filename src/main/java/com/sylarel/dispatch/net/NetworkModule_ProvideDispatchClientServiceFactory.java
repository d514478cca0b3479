/*
 * Assembles the DispatchClientService for injection from three dependencies: Gson, the
 * APIErrorHandler and the RequestInterceptor. During get each is pulled from its provider and
 * passed to NetworkModule.provideDispatchClientService. Nothing is cached here, so every get call
 * asks the module for a service again, and a null service is turned into a NullPointerException.
 */
package com.sylarel.dispatch.net;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.RequestInterceptor;

public final class NetworkModule_ProvideDispatchClientServiceFactory 
    implements Factory<DispatchClientService> {
  private final NetworkModule module;
  private final Provider<Gson> gsonProvider;
  private final Provider<APIErrorHandler> errorHandlerProvider;
  private final Provider<RequestInterceptor> requestInterceptorProvider;

  public NetworkModule_ProvideDispatchClientServiceFactory(NetworkModule module, Provider<Gson> gsonProvider, Provider<APIErrorHandler> errorHandlerProvider, Provider<RequestInterceptor> requestInterceptorProvider) {  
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
  public DispatchClientService get() {  
    // All three providers are called on every get, so any of them that builds new objects does so
    // again for each service requested, and whether services share one Gson or interceptor depends
    // on those bindings.
    DispatchClientService provided = module.provideDispatchClientService(gsonProvider.get(), errorHandlerProvider.get(), requestInterceptorProvider.get());  
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DispatchClientService> create(NetworkModule module, Provider<Gson> gsonProvider, Provider<APIErrorHandler> errorHandlerProvider, Provider<RequestInterceptor> requestInterceptorProvider) {  
    return new NetworkModule_ProvideDispatchClientServiceFactory(module, gsonProvider, errorHandlerProvider, requestInterceptorProvider);
  }
}
