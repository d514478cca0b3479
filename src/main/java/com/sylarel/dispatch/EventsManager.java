/*
 * Keeps two replayable event streams current from live database queries: assignments for the
 * current user and active date, and the list of users. It also keeps timesheet status rows in step
 * with timesheet events. The constructor starts the users query, subscribes to the session,
 * active-date and sync-status streams, and starts a watcher that rebuilds status rows from events
 * and applies them through the sync database. A session or date change replaces the assignments
 * query with one for the new pair, and a completed sync restarts both queries. userId and
 * activeDate are shared state that the public postAssignmentsUpdate also reads.
 */
package com.sylarel.dispatch;

import android.content.ContentProviderOperation;
import android.util.Log;

import com.sylarel.dispatch.database.SyncDatabase;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.events.ActiveDateChangedEvent;
import com.sylarel.dispatch.events.AssignmentsChangedEvent;
import com.sylarel.dispatch.events.SessionChangedEvent;
import com.sylarel.dispatch.events.SyncStatusEvent;
import com.sylarel.dispatch.events.UsersChangedEvent;
import com.sylarel.dispatch.timesheetevent.TimesheetEventItem;
import com.sylarel.dispatch.timesheetevent.TimesheetStatusItem;
import com.sylarel.dispatch.utilities.Schedulers;
import com.sylarel.dispatch.values.Tuple2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeUtils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

public class EventsManager {
    private static final String TAG = "EventsManager";

    private final ViewDatabase viewDatabase;
    private final SyncDatabase syncDatabase;
    private final Schedulers schedulers;

    /**
     * Each subject starts with an empty list, so a subscriber gets a value at once before any
     * query emits, and late subscribers receive the latest event.
     */
    private final BehaviorSubject<AssignmentsChangedEvent> assignmentsChangedSubject = BehaviorSubject.create(new AssignmentsChangedEvent(Collections.emptyList()));
    private final BehaviorSubject<UsersChangedEvent> usersChangedSubject = BehaviorSubject.create(new UsersChangedEvent(Collections.emptyList()));

    private Subscription assignmentsChangedSubscription;
    private Subscription usersChangedSubscription;
    private Subscription updateTimesheetStatusSubscription;
    /**
     * Both default to 0 until a session or date event changes them; onSessionChanged also uses 0
     * when there is no signed-in user.
     */
    private long userId;
    private long activeDate;

    public EventsManager(ViewDatabase viewDatabase,
                         SyncDatabase syncDatabase,
                         Observable<SessionChangedEvent> sessionObservable,
                         Observable<ActiveDateChangedEvent> activeDateObservable,
                         Observable<SyncStatusEvent> syncStatusObservable,
                         Schedulers schedulers) {
        this.schedulers = schedulers;
        this.viewDatabase = viewDatabase;
        this.syncDatabase = syncDatabase;

        // The assignments query is not started here; it starts only when a session or date event
        // changes the stored values, or when a sync completes.
        postUsersUpdate();

        sessionObservable.subscribe(new Action1<SessionChangedEvent>() {
            @Override
            public void call(SessionChangedEvent event) {
                EventsManager.this.onSessionChanged(event);
            }
        });

        activeDateObservable.subscribe(new Action1<ActiveDateChangedEvent>() {
            @Override
            public void call(ActiveDateChangedEvent event) {
                EventsManager.this.onActiveDateChanged(event);
            }
        });

        watchToUpdateStatusItems();

        syncStatusObservable.subscribe(new Action1<SyncStatusEvent>() {
            @Override
            public void call(SyncStatusEvent event) {
                // Only the exact status "SYNC_COMPLETED" restarts the queries, using whatever
                // userId and activeDate are stored at that moment; other statuses are ignored.
                if ("SYNC_COMPLETED".equals(event.status())) {
                    postAssignmentsUpdate();
                    postUsersUpdate();
                }
            }
        });
    }

    public Observable<AssignmentsChangedEvent> assignmentsChangedObservable() {
        return assignmentsChangedSubject.asObservable();
    }

    public Observable<UsersChangedEvent> usersChangedObservable() {
        return usersChangedSubject.asObservable();
    }

    /**
     * Rebuilds the status from scratch. It keeps only the id, user and job of the given item,
     * starts from "stop" with zeros, and then folds in each event in collection order through
     * applyEvent. Any earlier status values are discarded, and the result depends on the order of
     * events.
     */
    private ContentProviderOperation createStatusOperation(TimesheetStatusItem item,
                                                           Collection<TimesheetEventItem> events) {
        TimesheetStatusItem status = new TimesheetStatusItem(item.id(),
                item.userId(), item.jobId(), "stop", 0, 0, 0);
        for (TimesheetEventItem event : events) {
            status = status.applyEvent(event.eventType(), event.reportedAt());
        }

        return status.toContentProviderOperation();
    }

    /**
     * Produces one operation per (user, job) key in eventsMap, matched against the current status
     * items read from viewDatabase. toBlocking().first() holds the calling thread until that read
     * emits. The watcher calls this on the io scheduler. An empty eventsMap yields an empty list,
     * because reduce emits its seed.
     */
    final ArrayList<ContentProviderOperation> createUpdateStatusItemsOperations(final Map<Tuple2<Long, Long>, Collection<TimesheetEventItem>> eventsMap) {
        return viewDatabase.getCurrentTimesheetStatusItemsMap(true)
                .flatMap(new Func1<Map<Tuple2<Long, Long>, TimesheetStatusItem>, Observable<ArrayList<ContentProviderOperation>>>() {
                    @Override
                    public Observable<ArrayList<ContentProviderOperation>> call(final Map<Tuple2<Long, Long>, TimesheetStatusItem> itemsMap) {
                        return Observable.from(eventsMap.entrySet()).map(new Func1<Map.Entry<Tuple2<Long, Long>, Collection<TimesheetEventItem>>, ContentProviderOperation>() {
                            @Override
                            public ContentProviderOperation call(Map.Entry<Tuple2<Long, Long>, Collection<TimesheetEventItem>> entry) {
                                final Tuple2<Long, Long> statusKey = entry.getKey();
                                final Collection<TimesheetEventItem> events = entry.getValue();
                                final TimesheetStatusItem statusItem;

                                // if item exists for this user and job id, then
                                // take the item and reapply all event messages
                                // otherwise create a fresh status item using the
                                // userid and jobid for a new status item
                                if (itemsMap.containsKey(statusKey)) {
                                    statusItem = itemsMap.get(statusKey);
                                } else {
                                    // This branch creates a fresh item with id 0.
                                    // createStatusOperation keeps only the id, user and job of
                                    // this item, so the other fields set here do not reach the
                                    // resulting operation.
                                    statusItem = new TimesheetStatusItem(0, statusKey.one(),
                                            statusKey.two(), "stop", DateTimeUtils.currentTimeMillis(), 0, 0);
                                }

                                return createStatusOperation(statusItem, events);
                            }
                        }).reduce(new ArrayList<ContentProviderOperation>(), new Func2<ArrayList<ContentProviderOperation>, ContentProviderOperation, ArrayList<ContentProviderOperation>>() {
                            @Override
                            public ArrayList<ContentProviderOperation> call(ArrayList<ContentProviderOperation> ops, ContentProviderOperation op) {
                                ops.add(op);
                                return ops;
                            }
                        });
                    }
                })
                .toBlocking().first();
    }

    /**
     * Replaces any earlier watcher, so only one of them writes status rows. Every emission of the
     * events map is turned into operations. An error thrown while building them is logged, and
     * after 5 seconds the watch is resubscribed, with no limit on retries. Errors from
     * applyOperations in the subscriber are outside the retried chain.
     */
    private void watchToUpdateStatusItems() {
        if (updateTimesheetStatusSubscription != null) {
            updateTimesheetStatusSubscription.unsubscribe();
            updateTimesheetStatusSubscription = null;
        }

        final Observable<ArrayList<ContentProviderOperation>> observable = viewDatabase.watchTimesheetEventItems()
                .map(new Func1<Map<Tuple2<Long, Long>, Collection<TimesheetEventItem>>, ArrayList<ContentProviderOperation>>() {
                    @Override
                    public ArrayList<ContentProviderOperation> call(Map<Tuple2<Long, Long>, Collection<TimesheetEventItem>> eventsMap) {
                        return createUpdateStatusItemsOperations(eventsMap);
                    }
                })
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> attempts) {
                        return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> call(Throwable err) {
                                Log.e(TAG, err.toString(), err);
                                return Observable.timer(5, TimeUnit.SECONDS);
                            }
                        });
                    }
                })
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.io());

        // Runs on the io scheduler for every emission, including an empty list of operations.
        updateTimesheetStatusSubscription = observable.subscribe(new Action1<ArrayList<ContentProviderOperation>>() {
            @Override
            public void call(ArrayList<ContentProviderOperation> operations) {
                syncDatabase.applyOperations(operations);
            }
        });
    }

    // region Update Notifications
    private void postAssignmentsUpdate(long userId, long activeDate) {
        if (assignmentsChangedSubscription != null) {
            assignmentsChangedSubscription.unsubscribe();
            assignmentsChangedSubscription = null;
        }

        assignmentsChangedSubscription = viewDatabase.watchAssignmentDetailsForDate(userId, activeDate)
                .map(new Func1<List, AssignmentsChangedEvent>() {
                    @Override
                    public AssignmentsChangedEvent call(List details) {
                        return new AssignmentsChangedEvent(details);
                    }
                })
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                // Values only: an error or completion of this query must not end the shared subject.
                .subscribe(assignmentsChangedSubject::onNext, err -> Log.e(TAG, err.toString(), err));
    }

    /**
     * Restarts the query with the stored userId and activeDate; before any session or date event,
     * both are 0.
     */
    public void postAssignmentsUpdate() {
        postAssignmentsUpdate(userId, activeDate);
    }

    /**
     * Uses the same replace-then-subscribe pattern for the users list. Errors are logged and never
     * reach the subject, so its subscribers keep their last list.
     */
    private void postUsersUpdate() {
        if (usersChangedSubscription != null) {
            usersChangedSubscription.unsubscribe();
            usersChangedSubscription = null;
        }

        usersChangedSubscription = viewDatabase.watchUserDetails()
                .map(new Func1<List, UsersChangedEvent>() {
                    @Override
                    public UsersChangedEvent call(List userDetails) {
                        return new UsersChangedEvent(userDetails);
                    }
                })
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(usersChangedSubject::onNext, err -> Log.e(TAG, err.toString(), err));
    }

    /**
     * A null session or a null user maps to user id 0. The query restarts only when the id
     * actually differs. Repeated events for the same user do nothing, while signing out from user
     * 42 sets 0 and restarts the query for user 0.
     */
    final void onSessionChanged(SessionChangedEvent event) {
        final long newUserId = event.session == null || event.session.getUser() == null
                ? 0 : event.session.getUser().getUserId();
        if (userId != newUserId) {
            userId = newUserId;
            postAssignmentsUpdate(userId, activeDate);
        }
    }

    /**
     * Restarts the query only when the date value actually differs from the stored one, keeping
     * the current userId.
     */
    final void onActiveDateChanged(ActiveDateChangedEvent event) {
        if (activeDate != event.activeDate) {
            activeDate = event.activeDate;
            postAssignmentsUpdate(userId, activeDate);
        }
    }
    // endregion
}
