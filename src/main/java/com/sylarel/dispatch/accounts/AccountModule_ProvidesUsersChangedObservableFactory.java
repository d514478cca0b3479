/*
 * Supplies the Observable<UsersChangedEvent> binding: get() takes an EventsManager from its
 * provider and hands it to AccountModule.providesUsersChangedObservable, returning whatever that
 * method builds. Nothing is cached, so every get() call asks the module again.
 */
package com.sylarel.dispatch.accounts;

import com.sylarel.dispatch.EventsManager;
import com.sylarel.dispatch.events.UsersChangedEvent;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Observable;

public final class AccountModule_ProvidesUsersChangedObservableFactory implements Factory<Observable<UsersChangedEvent>> {
  private final AccountModule module;
  
  private final Provider<EventsManager> eventsManagerProvider;
  
  public AccountModule_ProvidesUsersChangedObservableFactory(AccountModule module, Provider<EventsManager> eventsManagerProvider) {  
    assert module != null;
    this.module = module;
    assert eventsManagerProvider != null;
    this.eventsManagerProvider = eventsManagerProvider;
  }

  @Override 
  public Observable<UsersChangedEvent> get() {
    // A null from the module becomes a NullPointerException here, so callers of get() never
    // receive null.
    Observable<UsersChangedEvent> provided = module.providesUsersChangedObservable(eventsManagerProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Observable<UsersChangedEvent>> create(AccountModule module, Provider<EventsManager> eventsManagerProvider) {  
    return new AccountModule_ProvidesUsersChangedObservableFactory(module, eventsManagerProvider);
  }
}
