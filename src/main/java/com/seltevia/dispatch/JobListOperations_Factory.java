/*
 * Creates JobListOperations for Dagger by taking one value from each of five providers on every
 * get and passing them to the constructor. The two Observable providers differ only in their type
 * argument, which the compiler checks, so activeDate and updated cannot be swapped silently. No
 * instance is cached here; any scoping is applied outside this factory.
 */
package com.seltevia.dispatch;

import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.events.ActiveDateChangedEvent;
import com.sylarel.dispatch.events.SyncStatusEvent;
import com.sylarel.dispatch.utilities.Schedulers;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Observable;

public final class JobListOperations_Factory implements Factory<JobListOperations> {
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<ViewDatabase> databaseProvider;
  private final Provider<Observable<ActiveDateChangedEvent>> activeDateProvider;
  private final Provider<Observable<SyncStatusEvent>> updatedProvider;
  private final Provider<Schedulers> schedulersProvider;

  public JobListOperations_Factory(Provider<SessionManager> sessionManagerProvider, Provider<ViewDatabase> databaseProvider, Provider<Observable<ActiveDateChangedEvent>> activeDateProvider, Provider<Observable<SyncStatusEvent>> updatedProvider, Provider<Schedulers> schedulersProvider) {  
    // Null checks happen only when assertions are enabled; otherwise a null provider shows up as a
    // NullPointerException on the first get.
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert activeDateProvider != null;
    this.activeDateProvider = activeDateProvider;
    assert updatedProvider != null;
    this.updatedProvider = updatedProvider;
    assert schedulersProvider != null;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public JobListOperations get() {  
    // Every get builds a new JobListOperations from whatever the providers return at that moment.
    return new JobListOperations(sessionManagerProvider.get(), databaseProvider.get(), activeDateProvider.get(), updatedProvider.get(), schedulersProvider.get());
  }

  /**
   * Only wraps the constructor and returns the result typed as a Factory.
   */
  public static Factory<JobListOperations> create(Provider<SessionManager> sessionManagerProvider, Provider<ViewDatabase> databaseProvider, Provider<Observable<ActiveDateChangedEvent>> activeDateProvider, Provider<Observable<SyncStatusEvent>> updatedProvider, Provider<Schedulers> schedulersProvider) {  
    return new JobListOperations_Factory(sessionManagerProvider, databaseProvider, activeDateProvider, updatedProvider, schedulersProvider);
  }
}
