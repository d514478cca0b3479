/*
 * Factory that builds BackgroundServices by passing the connectivity Subject from its provider to
 * AccountModule.providesBackgroundServices, which pairs it with the module's Application. Each get
 * calls the provider and the module method again; the factory caches nothing and rejects a null
 * result.
 */
package com.sylarel.dispatch.accounts;

import com.sylarel.dispatch.events.ConnectivityEvent;
import com.sylarel.dispatch.services.BackgroundServices;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.subjects.Subject;

public final class AccountModule_ProvidesBackgroundServicesFactory implements Factory<BackgroundServices> {
  private final AccountModule module;
  private final Provider<Subject<ConnectivityEvent, ConnectivityEvent>> connectivitySubjectProvider;

  public AccountModule_ProvidesBackgroundServicesFactory(
      AccountModule module, Provider<Subject<ConnectivityEvent, ConnectivityEvent>> connectivitySubjectProvider) {  
    // The asserts check only when assertions are enabled; otherwise a null provider fails at the
    // first get.
    assert module != null;
    this.module = module;
    assert connectivitySubjectProvider != null;
    this.connectivitySubjectProvider = connectivitySubjectProvider;
  }

  @Override
  public BackgroundServices get() {  
    // A Subject is both an Observable and an Observer, so BackgroundServices receives a stream it
    // can both read from and publish connectivity events into.
    BackgroundServices result = module.providesBackgroundServices(connectivitySubjectProvider.get());
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<BackgroundServices> create(
      AccountModule module, Provider<Subject<ConnectivityEvent, ConnectivityEvent>> connectivitySubjectProvider) {  
    return new AccountModule_ProvidesBackgroundServicesFactory(module, connectivitySubjectProvider);
  }
}
