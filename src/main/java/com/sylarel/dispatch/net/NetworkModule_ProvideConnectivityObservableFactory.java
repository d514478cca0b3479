/*
 * Builds the observable stream of ConnectivityEvent values for injection. Each get call pulls a
 * Subject and a Schedulers instance from their providers and passes both to
 * NetworkModule.provideConnectivityObservable. The factory keeps no result, so every call asks the
 * module again, and whether the same subject is reused depends on how the subject provider is
 * bound. A null observable from the module is rejected with a NullPointerException.
 */
package com.sylarel.dispatch.net;

import com.sylarel.dispatch.events.ConnectivityEvent;
import com.sylarel.dispatch.utilities.Schedulers;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Observable;
import rx.subjects.Subject;

public final class NetworkModule_ProvideConnectivityObservableFactory 
    implements Factory<Observable<ConnectivityEvent>> {
  private final NetworkModule module;
  private final Provider<Subject<ConnectivityEvent, ConnectivityEvent>> subjectProvider;
  private final Provider<Schedulers> schedulersProvider;

  public NetworkModule_ProvideConnectivityObservableFactory(NetworkModule module, Provider<Subject<ConnectivityEvent, ConnectivityEvent>> subjectProvider, Provider<Schedulers> schedulersProvider) {  
    assert module != null;
    this.module = module;  
    assert subjectProvider != null;
    this.subjectProvider = subjectProvider;  
    assert schedulersProvider != null;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public Observable<ConnectivityEvent> get() {  
    // Both providers are consulted on every get call, so a subject provider that creates a fresh
    // subject would give each observable its own event source.
    Observable<ConnectivityEvent> provided = module.provideConnectivityObservable(subjectProvider.get(), schedulersProvider.get());  
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Observable<ConnectivityEvent>> create(NetworkModule module, Provider<Subject<ConnectivityEvent, ConnectivityEvent>> subjectProvider, Provider<Schedulers> schedulersProvider) {  
    return new NetworkModule_ProvideConnectivityObservableFactory(module, subjectProvider, schedulersProvider);
  }
}
