/*
 * Hands out the Subject that carries ConnectivityEvent values, taken from
 * NetworkModule.provideConnectivitySubject, which needs no other dependency. The factory stores no
 * instance, so each get call asks the module again, and a null reply raises a NullPointerException
 * instead of being returned.
 */
package com.sylarel.dispatch.net;

import com.sylarel.dispatch.events.ConnectivityEvent;

import dagger.internal.Factory;

import rx.subjects.Subject;

public final class NetworkModule_ProvideConnectivitySubjectFactory 
    implements Factory<Subject<ConnectivityEvent, ConnectivityEvent>> {
  private final NetworkModule module;

  public NetworkModule_ProvideConnectivitySubjectFactory(NetworkModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Subject<ConnectivityEvent, ConnectivityEvent> get() {  
    Subject<ConnectivityEvent, ConnectivityEvent> provided = module.provideConnectivitySubject();  
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Subject<ConnectivityEvent, ConnectivityEvent>> create(NetworkModule module) {  
    return new NetworkModule_ProvideConnectivitySubjectFactory(module);
  }
}
