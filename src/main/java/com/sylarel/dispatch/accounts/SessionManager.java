/*
 * Turns the device's account state into a Session and publishes it. Each accounts update reads the
 * current account's stored user id, user name and auth token, resolves the local user and
 * organization ids through the content provider, and emits a SessionChangedEvent through a
 * BehaviorSubject, so late subscribers still get the latest session. When there is no account, or
 * the user cannot be resolved, services, notifications and local organizations are cleared and a
 * default session is emitted. The constructor makes the timesheet controller follow the session's
 * user id and restore its state after completed syncs. Background services are started and stopped
 * here, together with a subscription that restarts them when the location frequency preference
 * changes.
 */
package com.sylarel.dispatch.accounts;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.seltevia.dispatch.Utils;
import com.seltevia.entities.Session;
import com.seltevia.entities.SessionUser;
import com.sylarel.dispatch.events.SessionChangedEvent;
import com.sylarel.dispatch.events.SyncStatusEvent;
import com.sylarel.dispatch.net.ApiHeaders;
import com.sylarel.dispatch.preferences.UserPreferences;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.services.BackgroundServices;
import com.sylarel.dispatch.timesheetevent.TimesheetController;
import com.sylarel.dispatch.utilities.Schedulers;

import rx.Observable;
import rx.Subscription;
import rx.subjects.BehaviorSubject;

public class SessionManager implements OnAccountsUpdateListener {

    private static final String TAG = SessionManager.class.getSimpleName();

    private final Application app;
    private final AccountHelper accountHelper;
    private final BackgroundServices services;
    private final ApiHeaders apiHeaders;
    private final Observable<UserPreferences.UserPreferencesChanged> preferencesChangedObservable;
    private final BehaviorSubject<SessionChangedEvent> sessionChangedSubject;
    private final Schedulers schedulers;

    private Session session;
    private Subscription frequencyChangedSubscription;

    public SessionManager(Application app, AccountHelper accountHelper, BackgroundServices services,
                          Observable<UserPreferences.UserPreferencesChanged> preferencesChangedObservable,
                          TimesheetController timesheetController,
                          Observable<SyncStatusEvent> syncStatusObservable,
                          ApiHeaders apiHeaders,
                          Schedulers schedulers) {

        // The subject is created before this object registers as an accounts listener, so that any
        // accounts callback finds it ready.
        this.sessionChangedSubject = BehaviorSubject.create();
        // The field starts as a default session, so getSession returns a built Session even before
        // the first accounts update.
        this.session = new Session.Builder().build();
        this.app = app;
        this.accountHelper = accountHelper;
        this.services = services;
        this.apiHeaders = apiHeaders;
        this.preferencesChangedObservable = preferencesChangedObservable;
        this.accountHelper.addOnAccountsUpdatedListener(this);
        this.schedulers = schedulers;

        // Each emitted session is reduced to its user's local id, or to null when it has no user,
        // and that value is passed to the timesheet controller.
        sessionChangedObservable()
                .map(sessionChanged -> sessionChanged.session()
                        .getUser()).map(user -> user != null ? Long.valueOf(user.getUserId()) : null)
                .subscribe(userId -> timesheetController.setUserId(userId));

        // startWith adds a completed event, so maybeRestoreState runs once at construction and
        // then again after every real SYNC_COMPLETED status; all other statuses are filtered out.
        syncStatusObservable.filter(
                status -> "SYNC_COMPLETED".equals(status.status()))
                .startWith(new SyncStatusEvent("SYNC_COMPLETED"))
                .subscribe(event -> timesheetController.maybeRestoreState());
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        Log.d(TAG, "Accounts updated");

        Session session;
        // The session is rebuilt from the helper's current account rather than from the array
        // passed in.
        Account account = accountHelper.getAccount();
        if (account != null) {
            String userIdString = accountHelper.getUserData(account, "user-id");
            // A missing or non-numeric user-id makes Long.valueOf throw NumberFormatException,
            // which leaves the server id at 0; that 0 is then looked up like any other id.
            long userServerId = 0;

            try {
                userServerId = Long.valueOf(userIdString);
            } catch (NumberFormatException ex) {
                // Ignore
            }

            Pair<Long, Long> ids = resolveUserIdAndOrganizationId(userServerId);
            // A null pair means no local user row matched, or the query threw. The account is then
            // removed and the no-account path wipes local state.
            if (ids == null) {
                Log.e(TAG, "Database is in a bad state and needs to be reset");
                accountHelper.removeAccount(account, null, null);
                session = handleNoAccount();
            } else {
                long userId = ids.first;
                long organizationId = ids.second;

                String userName = accountHelper.getUserData(account, "user-name");
                String sessionId = accountHelper.peekAuthToken(account);
                boolean invalidCredentials = false;

                // A null token marks the credentials as invalid. Services, sync and notifications
                // are stopped, but the user and the local data are kept.
                if (sessionId == null) {
                    invalidCredentials = true;
                    stopBackgroundServices();
                    stopSync(account);
                    clearNotifications();
                }

                SessionUser user = new SessionUser.Builder()
                        .setUserServerId(userServerId)
                        .setUserName(userName)
                        .setUserId(userId)
                        .setOrganizationId(organizationId)
                        .build();

                // The user is kept even when the credentials are invalid, so subscribers receive
                // the user together with the invalid-credentials flag.
                session = new Session.Builder()
                        .setInvalidCredentials(invalidCredentials)
                        .setSessionId(sessionId)
                        .setUser(user)
                        .build();
            }
        } else {
            session = handleNoAccount();
        }

        // The API headers carry the server id, not the local row id; a session without a user
        // clears the header.
        if (session.getUser() != null) {
            this.apiHeaders.setUserId(session.getUser().getUserServerId());
        } else {
            this.apiHeaders.setUserId(null);
        }

        // The field is assigned before emitting, so a subscriber that calls getSession inside
        // onNext sees the new session.
        this.session = session;
        SessionChangedEvent event = new SessionChangedEvent(session);

        this.sessionChangedSubject.onNext(event);

        if (session.getUser() != null) {
            this.apiHeaders.setUserId(session.getUser().getUserServerId());
        } else {
            this.apiHeaders.setUserId(null);
        }
    }

    public Observable<SessionChangedEvent> sessionChangedObservable() {
        return this.sessionChangedSubject.asObservable();
    }

    public Session getSession() {
        return session;
    }

    /**
     * Tears down the services, the notifications and the local organizations, then returns a
     * freshly built default session.
     */
    private Session handleNoAccount() {
        stopBackgroundServices();
        clearNotifications();
        clearDatabase();
        return new Session.Builder().build();
    }

    /**
     * Halts all running syncs and disables periodic syncs.
     *
     * @param account the account whose sync is stopped.
     */
    private void stopSync(Account account) {
        Log.i(TAG, "Stopping sync");
        // Periodic syncs are matched by account, authority and extras, so only a periodic sync
        // registered with an empty extras bundle is removed.
        ContentResolver.cancelSync(account, "com.sylarel.dispatch.provider");
        ContentResolver.removePeriodicSync(
                account,
                "com.sylarel.dispatch.provider",
                new Bundle());
    }

    /**
     * Clears all active notifications
     */
    private void clearNotifications() {
        Log.i(TAG, "Clearing notifications");
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Deletes all organizations from the local database.
     */
    private void clearDatabase() {
        Log.i(TAG, "Dropping database");
        ContentResolver resolver = app.getContentResolver();
        // With a null selection, every row under the organization URI is deleted; the count
        // returned is only logged.
        int rowsDeleted = resolver.delete(DataContract.Organization.contentUri, null, null);
        Log.d(TAG, "Rows deleted: " + rowsDeleted);
    }

    /**
     * Queries the local database to discover the userId and organizationId of the current logged in user.
     *
     * @param serverId a server identifier of the current user.
     * @return a pair containing the local userId as the first value and the organizationId as the second value.
     */
    private Pair<Long, Long> resolveUserIdAndOrganizationId(long serverId) {
        ContentResolver resolver = app.getContentResolver();

        Pair<Long, Long> identifiers = null;
        // The server id is appended as the last path segment of the server-user URI; for example,
        // id 42 gives the base URI followed by /42.
        Uri uri = ContentUris.appendId(DataContract.User.serverUri.buildUpon(), serverId).build();
        String[] projection = {
                "_id",
                "ORGANIZATION_ID"
        };

        Cursor cursor = resolver.query(uri, projection, null, null, null);
        Utils.checkCursor(cursor);

        try {
            // Only the first row is read. With no rows the method returns null, which makes
            // onAccountsUpdated remove the account.
            if (cursor.moveToFirst()) {
                Long userId = cursor.getLong(0);
                Long orgId = cursor.getLong(1);
                identifiers = new Pair<>(userId, orgId);
            }
        } catch (Exception ex) {
            // Read errors are logged and also produce a null result.
            Log.e(TAG, "Could not retrieve user id", ex);
        } finally {
            Utils.closeSafely(cursor);
        }

        return identifiers;
    }

    /**
     * Starts the background services and watches for location frequency changes.
     */
    public void startBackgroundServices() {
        // Watching starts after the services, so that a preference change restarts services that
        // are already running.
        services.startBackgroundServices();
        observeFrequencyChanged();
    }

    /**
     * Stops watching for location frequency changes and stops the background services.
     */
    public void stopBackgroundServices() {
        // The subscription is cancelled first, so a frequency change cannot restart services while
        // they are being stopped.
        cancelObserveFrequencyChanged();
        services.stopBackgroundServices();
    }

    /**
     * Restarts the background services whenever the location frequency preference changes.
     */
    public void observeFrequencyChanged() {
        // Any earlier subscription is cancelled, so repeated calls never stack handlers.
        cancelObserveFrequencyChanged();
        // Events are handled on the main thread. On a locationFreq change, stopBackgroundServices
        // cancels this subscription and startBackgroundServices subscribes a fresh one.
        frequencyChangedSubscription = preferencesChangedObservable.observeOn(schedulers.mainThread())
                .filter(event -> "locationFreq".equals(event.key()))
                .subscribe(event -> {
                    stopBackgroundServices();
                    startBackgroundServices();
                });
    }

    public void cancelObserveFrequencyChanged() {
        // The null check and the reset let this run when nothing is subscribed.
        if (frequencyChangedSubscription != null) {
            frequencyChangedSubscription.unsubscribe();
            frequencyChangedSubscription = null;
        }
    }
}
