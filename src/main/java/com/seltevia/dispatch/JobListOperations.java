/*
 * Produces the assignment list for the current user and active date, and reloads it from the view
 * database whenever the session, the active date or the sync status emits. combineLatest joins the
 * three streams, so no query runs until each of them has emitted at least once.
 */
package com.seltevia.dispatch;

import com.sylarel.dispatch.AssignmentDetail;
import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.events.ActiveDateChangedEvent;
import com.sylarel.dispatch.events.SessionChangedEvent;
import com.sylarel.dispatch.events.SyncStatusEvent;
import com.sylarel.dispatch.utilities.Schedulers;
import com.sylarel.dispatch.values.Tuple2;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

@Singleton
public class JobListOperations {
    private final SessionManager sessionManager;
    private final ViewDatabase database;
    private final Observable<ActiveDateChangedEvent> activeDate;
    private final Observable<SyncStatusEvent> updated;
    private final Schedulers schedulers;

    @Inject
    public JobListOperations(SessionManager sessionManager, ViewDatabase database, Observable<ActiveDateChangedEvent> activeDate, Observable<SyncStatusEvent> updated, Schedulers schedulers) {
        this.sessionManager = sessionManager;
        this.database = database;
        this.activeDate = activeDate;
        this.updated = updated;
        this.schedulers = schedulers;
    }

    public Observable<List<AssignmentDetail>> load() {
        // A missing session or user maps to user id 0, so the database query always receives a
        // non-null id.
        Observable<Long> userIdObservable = sessionManager
                .sessionChangedObservable()
                .map((SessionChangedEvent it) -> it.session != null && it.session.getUser() != null
                        ? Long.valueOf(it.session.getUser().getUserId())
                        : Long.valueOf(0L));

        // Seed with a sync event so the list loads before the first sync finishes.
        Observable<SyncStatusEvent> sync = updated.startWith(new SyncStatusEvent("SYNC_STARTED"));

        return Observable
                .combineLatest(userIdObservable, activeDate, sync,
                        (Long user, ActiveDateChangedEvent event, SyncStatusEvent ignore) -> new Tuple2<>(user, event))
                .flatMap(it -> database.loadAssignmentDetails(it.one(), it.two().activeDate))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread());
    }
}
