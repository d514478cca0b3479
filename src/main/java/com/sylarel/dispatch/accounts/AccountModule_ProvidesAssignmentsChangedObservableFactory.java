/*
 * Factory that takes the EventsManager from its provider and returns that manager's
 * assignments-changed observable through AccountModule. Each get resolves the provider again, so
 * whether the same observable comes back depends on how the EventsManager provider is scoped.
 */
package com.sylarel.dispatch.accounts;

import com.sylarel.dispatch.EventsManager;
import com.sylarel.dispatch.events.AssignmentsChangedEvent;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Observable;

public final class AccountModule_ProvidesAssignmentsChangedObservableFactory implements Factory<Observable<AssignmentsChangedEvent>> {
  private final AccountModule module;
  private final Provider<EventsManager> eventsManagerProvider;

  public AccountModule_ProvidesAssignmentsChangedObservableFactory(
      AccountModule module, Provider<EventsManager> eventsManagerProvider) {  
    // The asserts check only when assertions are enabled; otherwise a null is stored and fails at
    // get.
    assert module != null;
    this.module = module;
    assert eventsManagerProvider != null;
    this.eventsManagerProvider = eventsManagerProvider;
  }

  @Override
  public Observable<AssignmentsChangedEvent> get() {  
    Observable<AssignmentsChangedEvent> result = module.providesAssignmentsChangedObservable(eventsManagerProvider.get());
    // A null observable is rejected here rather than handed to subscribers.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<Observable<AssignmentsChangedEvent>> create(
      AccountModule module, Provider<EventsManager> eventsManagerProvider) {  
    return new AccountModule_ProvidesAssignmentsChangedObservableFactory(module, eventsManagerProvider);
  }
}
