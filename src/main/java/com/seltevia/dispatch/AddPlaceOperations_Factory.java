/*
 * Creates an AddPlaceOperations on each get() call. It takes the session manager, both databases,
 * the date utilities and the Observables helper from their providers and passes them to the
 * injected constructor. create wraps the five providers, and the constructor only stores them.
 */
package com.seltevia.dispatch;

import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.database.SyncDatabase;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.utilities.DateUtilities;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.android.app.Observables;

public final class AddPlaceOperations_Factory  implements Factory<AddPlaceOperations> {
  
  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<ViewDatabase> viewDatabaseProvider;

  private final Provider<SyncDatabase> databaseProvider;

  private final Provider<DateUtilities> dateUtilitiesProvider;

  private final Provider<Observables> observablesProvider;

  public AddPlaceOperations_Factory(Provider<SessionManager> sessionManagerProvider, Provider<ViewDatabase> viewDatabaseProvider, Provider<SyncDatabase> databaseProvider, Provider<DateUtilities> dateUtilitiesProvider, Provider<Observables> observablesProvider) {      
    // Assert checks act only when assertions are enabled; a null provider otherwise fails on the
    // first get().
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert viewDatabaseProvider != null;
    this.viewDatabaseProvider = viewDatabaseProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert dateUtilitiesProvider != null;
    this.dateUtilitiesProvider = dateUtilitiesProvider;
    assert observablesProvider != null;
    this.observablesProvider = observablesProvider;
  }

  @Override public AddPlaceOperations get() {    
    // Each call builds a new instance and asks every provider again; arguments follow the
    // constructor's order of session manager, view database, sync database, date utilities and
    // Observables.
    return new AddPlaceOperations(sessionManagerProvider.get(), viewDatabaseProvider.get(), databaseProvider.get(), dateUtilitiesProvider.get(), observablesProvider.get());
  }

  public static Factory<AddPlaceOperations> create(Provider<SessionManager> sessionManagerProvider, Provider<ViewDatabase> viewDatabaseProvider, Provider<SyncDatabase> databaseProvider, Provider<DateUtilities> dateUtilitiesProvider, Provider<Observables> observablesProvider) {    
    return new AddPlaceOperations_Factory(sessionManagerProvider, viewDatabaseProvider, databaseProvider, dateUtilitiesProvider, observablesProvider);
  }
}
