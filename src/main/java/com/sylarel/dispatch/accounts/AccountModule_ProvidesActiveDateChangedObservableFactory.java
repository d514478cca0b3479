/*
 * Factory that returns the observable AccountModule received in its constructor. It needs no
 * providers because the module already holds the stream, and it throws a NullPointerException if
 * that stream is null.
 */
package com.sylarel.dispatch.accounts;

import com.sylarel.dispatch.events.ActiveDateChangedEvent;

import dagger.internal.Factory;

import rx.Observable;

public final class AccountModule_ProvidesActiveDateChangedObservableFactory implements Factory<Observable<ActiveDateChangedEvent>> {
  private final AccountModule module;

  public AccountModule_ProvidesActiveDateChangedObservableFactory(AccountModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Observable<ActiveDateChangedEvent> get() {  
    // Every call returns whatever object the module holds, so repeated calls give the same stream.
    Observable<ActiveDateChangedEvent> result = module.providesActiveDateChangedObservable();
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<Observable<ActiveDateChangedEvent>> create(AccountModule module) {  
    return new AccountModule_ProvidesActiveDateChangedObservableFactory(module);
  }
}
