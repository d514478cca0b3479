/*
 * Sets TabbedActivity's five injected fields from their providers, after the TabActivity injector
 * has handled inherited members. The constructor stores one provider per field. injectMembers
 * reads each provider once per call, in this order: connectivity observable, session manager,
 * observables, timesheet controller, view database. create is a static factory taking the same
 * arguments as the constructor.
 */
package com.seltevia.dispatch;

import android.app.TabActivity;

import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.events.ConnectivityEvent;
import com.sylarel.dispatch.timesheetevent.TimesheetController;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;
import rx.android.app.Observables;

public final class TabbedActivity_MembersInjector implements MembersInjector<TabbedActivity> {
  /**
   * Handles the members declared for the TabActivity part of the instance, so they are not
   * repeated here.
   */
  private final MembersInjector<TabActivity> supertypeInjector;
  /**
   * Supplies the Observable of ConnectivityEvent that is assigned to connectivityObservable.
   */
  private final Provider<Observable<ConnectivityEvent>> connectivityObservableProvider;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<Observables> observablesProvider;
  private final Provider<TimesheetController> timesheetControllerProvider;
  private final Provider<ViewDatabase> viewDatabaseProvider;

  public TabbedActivity_MembersInjector(MembersInjector<TabActivity> supertypeInjector, Provider<Observable<ConnectivityEvent>> connectivityObservableProvider, Provider<SessionManager> sessionManagerProvider, Provider<Observables> observablesProvider, Provider<TimesheetController> timesheetControllerProvider, Provider<ViewDatabase> viewDatabaseProvider) {  
    // Checked only when assertions are enabled; with them off, a null provider is stored and fails
    // on the first injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert connectivityObservableProvider != null;
    this.connectivityObservableProvider = connectivityObservableProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert observablesProvider != null;
    this.observablesProvider = observablesProvider;
    assert timesheetControllerProvider != null;
    this.timesheetControllerProvider = timesheetControllerProvider;
    assert viewDatabaseProvider != null;
    this.viewDatabaseProvider = viewDatabaseProvider;
  }

  @Override
  public void injectMembers(TabbedActivity instance) {
    // A null target fails at once with this message, before the supertype injector is reached.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs before the subclass fields, in the same order SetupActivity_MembersInjector uses.
    supertypeInjector.injectMembers(instance);
    // Each get may return a shared or a new object depending on the binding; the fields are
    // assigned in declaration order.
    instance.connectivityObservable = connectivityObservableProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
    instance.observables = observablesProvider.get();
    instance.timesheetController = timesheetControllerProvider.get();
    instance.viewDatabase = viewDatabaseProvider.get();
  }

  public static MembersInjector<TabbedActivity> create(MembersInjector<TabActivity> supertypeInjector, Provider<Observable<ConnectivityEvent>> connectivityObservableProvider, Provider<SessionManager> sessionManagerProvider, Provider<Observables> observablesProvider, Provider<TimesheetController> timesheetControllerProvider, Provider<ViewDatabase> viewDatabaseProvider) {  
      return new TabbedActivity_MembersInjector(supertypeInjector, connectivityObservableProvider, sessionManagerProvider, observablesProvider, timesheetControllerProvider, viewDatabaseProvider);
  }
}
