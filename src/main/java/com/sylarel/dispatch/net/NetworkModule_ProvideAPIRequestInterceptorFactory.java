/*
 * Supplies the RequestInterceptor to the dependency graph by asking the NetworkModule to build one
 * from the ApiHeaders that the headers provider yields when get is called. A null result from the
 * module becomes a NullPointerException, so get never returns null.
 */
package com.sylarel.dispatch.net;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.RequestInterceptor;

public final class NetworkModule_ProvideAPIRequestInterceptorFactory 
    implements Factory<RequestInterceptor> {
  private final NetworkModule module;
  private final Provider<ApiHeaders> apiHeadersProvider;

  /**
   * Both arguments are checked only by assert, so these null checks run only when assertions are
   * enabled.
   */
  public NetworkModule_ProvideAPIRequestInterceptorFactory(NetworkModule module, Provider<ApiHeaders> apiHeadersProvider) {  
    assert module != null;
    this.module = module;  
    assert apiHeadersProvider != null;
    this.apiHeadersProvider = apiHeadersProvider;
  }

  @Override
  public RequestInterceptor get() {  
    RequestInterceptor provided = module.provideAPIRequestInterceptor(apiHeadersProvider.get());  
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RequestInterceptor> create(NetworkModule module, Provider<ApiHeaders> apiHeadersProvider) {  
    return new NetworkModule_ProvideAPIRequestInterceptorFactory(module, apiHeadersProvider);
  }
}
