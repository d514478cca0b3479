/*
 * Factory that assembles an EventsManager from six providers: the view and sync databases,
 * SessionManager, the active-date and sync-status observables, and schedulers. get resolves them
 * left to right in the parameter order of AccountModule.providesEventsManager, which forwards only
 * SessionManager's session-changed stream. Each get repeats every provider call, so any sharing of
 * instances depends on how those providers are scoped.
 */
package com.sylarel.dispatch.accounts;

import com.sylarel.dispatch.EventsManager;
import com.sylarel.dispatch.database.SyncDatabase;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.events.ActiveDateChangedEvent;
import com.sylarel.dispatch.events.SyncStatusEvent;
import com.sylarel.dispatch.utilities.Schedulers;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Observable;

public final class AccountModule_ProvidesEventsManagerFactory implements Factory<EventsManager> {
  private final AccountModule module;
  private final Provider<ViewDatabase> viewDatabaseProvider;
  private final Provider<SyncDatabase> syncDatabaseProvider;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<Observable<ActiveDateChangedEvent>> activeDateChangedObservableProvider;
  private final Provider<Observable<SyncStatusEvent>> syncStatusObservableProvider;
  private final Provider<Schedulers> schedulersProvider;

  public AccountModule_ProvidesEventsManagerFactory(
      AccountModule module,
      Provider<ViewDatabase> viewDatabaseProvider,
      Provider<SyncDatabase> syncDatabaseProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<Observable<ActiveDateChangedEvent>> activeDateChangedObservableProvider,
      Provider<Observable<SyncStatusEvent>> syncStatusObservableProvider,
      Provider<Schedulers> schedulersProvider) {  
    // The asserts check only when assertions are enabled; otherwise a null provider is kept and
    // fails with a NullPointerException inside get.
    assert module != null;
    this.module = module;
    assert viewDatabaseProvider != null;
    this.viewDatabaseProvider = viewDatabaseProvider;
    assert syncDatabaseProvider != null;
    this.syncDatabaseProvider = syncDatabaseProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert activeDateChangedObservableProvider != null;
    this.activeDateChangedObservableProvider = activeDateChangedObservableProvider;
    assert syncStatusObservableProvider != null;
    this.syncStatusObservableProvider = syncStatusObservableProvider;
    assert schedulersProvider != null;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public EventsManager get() {  
    // A SessionManager must be obtainable before any EventsManager can exist. A SessionManager
    // provider that itself needed an EventsManager would recurse back into this get.
    EventsManager result = module.providesEventsManager(viewDatabaseProvider.get(), syncDatabaseProvider.get(), sessionManagerProvider.get(), activeDateChangedObservableProvider.get(), syncStatusObservableProvider.get(), schedulersProvider.get());
    // A null from the module becomes an immediate error, because the binding is not marked
    // nullable.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  /**
   * Static shorthand for the constructor; the argument order must match it exactly.
   */
  public static Factory<EventsManager> create(
      AccountModule module,
      Provider<ViewDatabase> viewDatabaseProvider,
      Provider<SyncDatabase> syncDatabaseProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<Observable<ActiveDateChangedEvent>> activeDateChangedObservableProvider,
      Provider<Observable<SyncStatusEvent>> syncStatusObservableProvider,
      Provider<Schedulers> schedulersProvider) {  
    return new AccountModule_ProvidesEventsManagerFactory(module, viewDatabaseProvider, syncDatabaseProvider, sessionManagerProvider, activeDateChangedObservableProvider, syncStatusObservableProvider, schedulersProvider);
  }
}
