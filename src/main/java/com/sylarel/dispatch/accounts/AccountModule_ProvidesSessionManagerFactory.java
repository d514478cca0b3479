/*
 * Factory that builds a SessionManager from seven providers: background services, account helper,
 * the preferences-changed and sync-status streams, timesheet controller, API headers and
 * schedulers. get resolves them left to right in the order AccountModule.providesSessionManager
 * declares, and that method reorders them for the SessionManager constructor and adds the module's
 * Application. Nothing is cached here, so each get builds a new SessionManager unless the caller
 * wraps this factory in a scoping provider.
 */
package com.sylarel.dispatch.accounts;

import com.sylarel.dispatch.events.SyncStatusEvent;
import com.sylarel.dispatch.net.ApiHeaders;
import com.sylarel.dispatch.preferences.UserPreferences;
import com.sylarel.dispatch.services.BackgroundServices;
import com.sylarel.dispatch.timesheetevent.TimesheetController;
import com.sylarel.dispatch.utilities.Schedulers;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Observable;

public final class AccountModule_ProvidesSessionManagerFactory implements Factory<SessionManager> {
  private final AccountModule module;
  /**
   * servicesProvider and helperProvider feed the module's backgroundServices and accountHelper
   * parameters.
   */
  private final Provider<BackgroundServices> servicesProvider;
  private final Provider<AccountHelper> helperProvider;
  private final Provider<Observable<UserPreferences.UserPreferencesChanged>> preferencesChangedObservableProvider;
  private final Provider<TimesheetController> timesheetControllerProvider;
  private final Provider<Observable<SyncStatusEvent>> syncStatusObservableProvider;
  private final Provider<ApiHeaders> apiHeadersProvider;
  private final Provider<Schedulers> schedulersProvider;

  public AccountModule_ProvidesSessionManagerFactory(
      AccountModule module,
      Provider<BackgroundServices> servicesProvider,
      Provider<AccountHelper> helperProvider,
      Provider<Observable<UserPreferences.UserPreferencesChanged>> preferencesChangedObservableProvider,
      Provider<TimesheetController> timesheetControllerProvider,
      Provider<Observable<SyncStatusEvent>> syncStatusObservableProvider,
      Provider<ApiHeaders> apiHeadersProvider,
      Provider<Schedulers> schedulersProvider) {  
    // The asserts check only when assertions are enabled; otherwise a null provider is stored and
    // fails with a NullPointerException inside get.
    assert module != null;
    this.module = module;
    assert servicesProvider != null;
    this.servicesProvider = servicesProvider;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
    assert preferencesChangedObservableProvider != null;
    this.preferencesChangedObservableProvider = preferencesChangedObservableProvider;
    assert timesheetControllerProvider != null;
    this.timesheetControllerProvider = timesheetControllerProvider;
    assert syncStatusObservableProvider != null;
    this.syncStatusObservableProvider = syncStatusObservableProvider;
    assert apiHeadersProvider != null;
    this.apiHeadersProvider = apiHeadersProvider;
    assert schedulersProvider != null;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public SessionManager get() {  
    // Argument positions match providesSessionManager. Providers are resolved left to right, so
    // BackgroundServices is obtained before the AccountHelper and the schedulers last.
    SessionManager result = module.providesSessionManager(servicesProvider.get(), helperProvider.get(), preferencesChangedObservableProvider.get(), timesheetControllerProvider.get(), syncStatusObservableProvider.get(), apiHeadersProvider.get(), schedulersProvider.get());
    // A null SessionManager becomes an immediate error here, because the binding is not marked
    // nullable.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  /**
   * Static shorthand for the constructor, taking the same eight arguments in the same order.
   */
  public static Factory<SessionManager> create(
      AccountModule module,
      Provider<BackgroundServices> servicesProvider,
      Provider<AccountHelper> helperProvider,
      Provider<Observable<UserPreferences.UserPreferencesChanged>> preferencesChangedObservableProvider,
      Provider<TimesheetController> timesheetControllerProvider,
      Provider<Observable<SyncStatusEvent>> syncStatusObservableProvider,
      Provider<ApiHeaders> apiHeadersProvider,
      Provider<Schedulers> schedulersProvider) {  
    return new AccountModule_ProvidesSessionManagerFactory(module, servicesProvider, helperProvider, preferencesChangedObservableProvider, timesheetControllerProvider, syncStatusObservableProvider, apiHeadersProvider, schedulersProvider);
  }
}
