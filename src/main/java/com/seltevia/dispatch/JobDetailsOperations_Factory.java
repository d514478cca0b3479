/*
 * Builds a new JobDetailsOperations on each get call by taking one value from each of eight
 * providers and passing them to its constructor in a fixed order. The providers are stored once at
 * construction, and the static create method only reaches that same constructor. Nothing is cached
 * here, so whether get hands out fresh or shared collaborators depends only on what each provider
 * returns.
 */
package com.seltevia.dispatch;

import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.database.SyncDatabase;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.timesheetevent.TimesheetController;
import com.sylarel.dispatch.utilities.DateUtilities;
import com.sylarel.dispatch.utilities.FileUtilities;
import com.sylarel.dispatch.utilities.Schedulers;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.android.app.Observables;

public final class JobDetailsOperations_Factory implements Factory<JobDetailsOperations> {
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<ViewDatabase> viewDatabaseProvider;
  private final Provider<SyncDatabase> syncDatabaseProvider;
  private final Provider<DateUtilities> dateUtilitiesProvider;
  private final Provider<FileUtilities> fileUtilitiesProvider;
  private final Provider<TimesheetController> timesheetControllerProvider;
  private final Provider<Observables> observablesProvider;
  private final Provider<Schedulers> schedulersProvider;

  /**
   * Each assert guards one provider against null only when assertions are enabled; otherwise a
   * null provider is stored and fails later, inside get, with a NullPointerException.
   */
  public JobDetailsOperations_Factory(Provider<SessionManager> sessionManagerProvider, Provider<ViewDatabase> viewDatabaseProvider, Provider<SyncDatabase> syncDatabaseProvider, Provider<DateUtilities> dateUtilitiesProvider, Provider<FileUtilities> fileUtilitiesProvider, Provider<TimesheetController> timesheetControllerProvider, Provider<Observables> observablesProvider, Provider<Schedulers> schedulersProvider) {  
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert viewDatabaseProvider != null;
    this.viewDatabaseProvider = viewDatabaseProvider;
    assert syncDatabaseProvider != null;
    this.syncDatabaseProvider = syncDatabaseProvider;
    assert dateUtilitiesProvider != null;
    this.dateUtilitiesProvider = dateUtilitiesProvider;
    assert fileUtilitiesProvider != null;
    this.fileUtilitiesProvider = fileUtilitiesProvider;
    assert timesheetControllerProvider != null;
    this.timesheetControllerProvider = timesheetControllerProvider;
    assert observablesProvider != null;
    this.observablesProvider = observablesProvider;
    assert schedulersProvider != null;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public JobDetailsOperations get() {  
    // Every provider is called once per get, in constructor parameter order, so providers that
    // build new objects give each JobDetailsOperations its own set.
    return new JobDetailsOperations(sessionManagerProvider.get(), viewDatabaseProvider.get(), syncDatabaseProvider.get(), dateUtilitiesProvider.get(), fileUtilitiesProvider.get(), timesheetControllerProvider.get(), observablesProvider.get(), schedulersProvider.get());
  }

  /**
   * Static entry point that only wraps the constructor and returns it typed as a Factory, so
   * callers see none of the provider fields.
   */
  public static Factory<JobDetailsOperations> create(Provider<SessionManager> sessionManagerProvider, Provider<ViewDatabase> viewDatabaseProvider, Provider<SyncDatabase> syncDatabaseProvider, Provider<DateUtilities> dateUtilitiesProvider, Provider<FileUtilities> fileUtilitiesProvider, Provider<TimesheetController> timesheetControllerProvider, Provider<Observables> observablesProvider, Provider<Schedulers> schedulersProvider) {  
    return new JobDetailsOperations_Factory(sessionManagerProvider, viewDatabaseProvider, syncDatabaseProvider, dateUtilitiesProvider, fileUtilitiesProvider, timesheetControllerProvider, observablesProvider, schedulersProvider);
  }
}
