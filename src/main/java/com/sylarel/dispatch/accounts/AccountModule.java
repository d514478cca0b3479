/*
 * Dagger module that builds the account, session and event objects as singletons for one
 * Application. The Application and the active-date observable come in through the constructor.
 * Every provider here either wraps one of them or combines bindings supplied by the included
 * network, sync and database modules or by other parts of the graph. SessionManager is built from
 * the AccountHelper, BackgroundServices, TimesheetController and the preference and sync-status
 * streams. EventsManager then consumes the session's change stream, and the assignment and user
 * change observables are both read from that one EventsManager.
 */
package com.sylarel.dispatch.accounts;

import android.accounts.AccountManager;
import android.app.Application;

import com.sylarel.dispatch.EventsManager;
import com.sylarel.dispatch.database.DatabaseModule;
import com.sylarel.dispatch.database.SyncDatabase;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.events.ActiveDateChangedEvent;
import com.sylarel.dispatch.events.AssignmentsChangedEvent;
import com.sylarel.dispatch.events.ConnectivityEvent;
import com.sylarel.dispatch.events.SyncStatusEvent;
import com.sylarel.dispatch.events.UsersChangedEvent;
import com.sylarel.dispatch.net.ApiHeaders;
import com.sylarel.dispatch.net.NetworkModule;
import com.sylarel.dispatch.preferences.UserPreferences;
import com.sylarel.dispatch.services.BackgroundServices;
import com.sylarel.dispatch.sync.SyncModule;
import com.sylarel.dispatch.timesheetevent.TimesheetController;
import com.sylarel.dispatch.utilities.Schedulers;

import dagger.Provides;

import javax.inject.Singleton;

import rx.Observable;
import rx.subjects.Subject;

@dagger.Module(
        includes = {
                NetworkModule.class,
                SyncModule.class,
                DatabaseModule.class
        }
)
public class AccountModule {
    // Context handed to AccountManager, SessionManager and BackgroundServices.
    private final Application application;
    // Returned unchanged by providesActiveDateChangedObservable, so the whole graph shares the
    // stream the caller created.
    private final Observable<ActiveDateChangedEvent> activeDateChangedObservable;

    public AccountModule(final Application application, final Observable<ActiveDateChangedEvent> activeDateChangedObservable) {
        this.application = application;
        this.activeDateChangedObservable = activeDateChangedObservable;
    }

    @Provides
    @Singleton
    AccountManager providesAccountManager() {
        return AccountManager.get(application);
    }

    @Provides
    @Singleton
    AccountHelper providesAccountHelper(AccountManager accountManager) {
        return new AccountHelper(accountManager);
    }

    @Provides
    @Singleton
    SessionManager providesSessionManager(BackgroundServices backgroundServices,
                                          AccountHelper accountHelper,
                                          Observable<UserPreferences.UserPreferencesChanged> preferencesChangedObservable,
                                          TimesheetController timesheetController,
                                          Observable<SyncStatusEvent> syncStatusObservable,
                                          ApiHeaders apiHeaders,
                                          Schedulers schedulers) {
        return new SessionManager(application,
                accountHelper,
                backgroundServices,
                preferencesChangedObservable,
                timesheetController,
                syncStatusObservable,
                apiHeaders,
                schedulers);
    }

    @Provides
    @Singleton
    public BackgroundServices providesBackgroundServices(Subject<ConnectivityEvent, ConnectivityEvent> connectivitySubject) {
        return new BackgroundServices(application, connectivitySubject);
    }

    @Provides
    @Singleton
    public Observable<UserPreferences.UserPreferencesChanged> providesPreferencesChangedObservable(UserPreferences userPreferences) {
        return userPreferences.preferencesChangedObservable();
    }

    // Only SessionManager's session-changed stream reaches EventsManager, but resolving this
    // binding still requires a SessionManager and all of its dependencies first.
    @Provides
    @Singleton
    public EventsManager providesEventsManager(ViewDatabase viewDatabase,
                                               SyncDatabase syncDatabase,
                                               SessionManager sessionManager,
                                               Observable<ActiveDateChangedEvent> activeDateChangedObservable,
                                               Observable<SyncStatusEvent> syncStatusObservable,
                                               Schedulers schedulers) {
        return new EventsManager(viewDatabase,
                syncDatabase,
                sessionManager.sessionChangedObservable(),
                activeDateChangedObservable,
                syncStatusObservable,
                schedulers);
    }

    // This observable and the users observable below both come from the same EventsManager
    // singleton.
    @Singleton
    @Provides
    public Observable<AssignmentsChangedEvent> providesAssignmentsChangedObservable(EventsManager eventsManager) {
        return eventsManager.assignmentsChangedObservable();
    }

    @Singleton
    @Provides
    public Observable<UsersChangedEvent> providesUsersChangedObservable(EventsManager eventsManager) {
        return eventsManager.usersChangedObservable();
    }

    @Singleton
    @Provides
    public Observable<ActiveDateChangedEvent> providesActiveDateChangedObservable() {
        return activeDateChangedObservable;
    }

    // This same TimesheetController instance is also passed into SessionManager through
    // providesSessionManager.
    @Singleton
    @Provides
    public TimesheetController provideTimesheetController(ViewDatabase viewDatabase,
                                                          SyncDatabase syncDatabase,
                                                          Schedulers schedulers) {
        return new TimesheetController(viewDatabase, syncDatabase, schedulers);
    }
}
