/*
 * Serializes timesheet commands for one user onto a single command thread and publishes the
 * current timesheet status. Each public command is queued through scheduleCommand on a one-thread
 * executor, so userId, status and the job watch change in the order commands were queued, without
 * locks. loadJob watches one status item in the view database and routes each change back through
 * the command thread into setStatus, which pushes changed values to statusBehaviorSubject. start,
 * pause and stop turn the current status into a new event with TimesheetStatusItem.nextEvent and
 * write it to the sync database.
 */
package com.sylarel.dispatch.timesheetevent;

import android.util.Log;

import com.sylarel.dispatch.database.SyncDatabase;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.utilities.Schedulers;
import com.sylarel.dispatch.values.LocalState;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.DateTimeUtils;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.subjects.AsyncSubject;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class TimesheetController {
    private static final String TAG = "TimesheetController";

    private final Schedulers schedulers;
    private final Scheduler sspScheduler;
    /**
     * Starts with null, so each new subscriber at once receives the latest status, or null if none
     * is set yet.
     */
    private final BehaviorSubject<TimesheetStatusItem> statusBehaviorSubject = BehaviorSubject.create((TimesheetStatusItem) null);
    private final ViewDatabase viewDatabase;
    private final SyncDatabase syncDatabase;

    private Long userId;
    private TimesheetStatusItem status;
    private Subscription watchTimesheetSubscription;

    public TimesheetController(final ViewDatabase viewDatabase, final SyncDatabase syncDatabase, final Schedulers schedulers) {
        this.viewDatabase = viewDatabase;
        this.syncDatabase = syncDatabase;
        this.schedulers = schedulers;
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        // The first task only installs the handler on the executor's thread, so uncaught
        // exceptions there are passed to threadError.
        executorService.execute(() -> Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> threadError(thread, e)));
        sspScheduler = schedulers.from(executorService);
    }

    public Observable<TimesheetStatusItem> statusObservable() {
        // Moved to the main thread because setStatus emits on the command thread.
        return statusBehaviorSubject.asObservable().observeOn(schedulers.mainThread());
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(final Long userId) {
        scheduleCommand(() -> {
            // Does nothing when both the old and new ids are null or when they are equal.
            // Otherwise the current job is stopped first, while this.userId and status still
            // belong to the old user.
            if (this.userId != null || userId != null) {
                if (this.userId == null || !this.userId.equals(userId)) {
                    processEvent("stop");
                    this.userId = userId;
                    cancelWatchTimesheetStatus();
                    setStatus(null);
                }
            }
        });
    }

    public Observable<Object> start() {
        return scheduleCommand(() -> processEvent("start"));
    }

    public Observable<Object> pause() {
        return scheduleCommand(() -> processEvent("pause"));
    }

    public Observable<Object> stop() {
        return scheduleCommand(() -> processEvent("stop"));
    }

    public Observable<Object> start(final long jobId) {
        // The outer command only loads the job. The start event is queued as a new command once
        // the watch first emits a non-null item, so the returned observable can complete before
        // that event is saved.
        return scheduleCommand(() -> loadJob(jobId, () -> scheduleCommand(() -> processEvent("start"))));
    }

    public void maybeRestoreState() {
        scheduleCommand(() -> {
            final CompositeSubscription cs = new CompositeSubscription();
            // Picks the first current item whose type is start or pause and restores its user and
            // job. The subscriber runs on the command thread and unsubscribes itself after that
            // item. If none matches, first() fails and the error handler clears status through
            // loadJob(null).
            cs.add(viewDatabase.getCurrentTimesheetStatusItems(false)
                    .flatMap(list -> list)
                    .observeOn(sspScheduler)
                    .first(a -> "start".equals(a.eventType()) || "pause".equals(a.eventType()))
                    .distinctUntilChanged()
                    .subscribe((a) -> {
                                if (!cs.isUnsubscribed()) {
                                    cs.unsubscribe();
                                }
                                Log.i(TAG, "maybeRestoreState found one:" + a);
                                userId = a.userId();
                                loadJob(a.jobId());
                            },
                            (a) -> loadJob(null)));
        });
    }

    public Observable<TimesheetStatusItem> getSingleTimesheetStatusForJob(final long jobId) {
        Observable<TimesheetStatusItem> observable;
        // Runs on the caller's thread rather than as a command and reads userId as last set. Emits
        // a single null when there is no user or when jobId is 0.
        if (userId == null || jobId == 0) {
            observable = Observable.just(null);
        } else {
            final long timesheetStatusId = syncDatabase.getOrCreateTimesheetStatusId(userId, jobId);
            observable = viewDatabase.watchTimesheetStatusItem(timesheetStatusId).first();
        }
        return observable;
    }

    private static final Object NOTIFICATION_ITEM = new Object();

    private void loadJob(final Long jobId) {
        loadJob(jobId, null);
    }

    private void loadJob(final Long jobId, final Action0 callBack) {
        // Only one watch may feed setStatus, so the previous one is dropped before anything else.
        cancelWatchTimesheetStatus();
        if (jobId == null || userId == null) {
            setStatus(null);
        } else {
            final long timesheetStatusId = syncDatabase.getOrCreateTimesheetStatusId(userId, jobId);
            final Observable<TimesheetStatusItem> timesheetStatusItemObservable = viewDatabase.watchTimesheetStatusItem(timesheetStatusId);
            // Later changes arrive on the watch's own thread; status is only changed on the command thread.
            watchTimesheetSubscription = timesheetStatusItemObservable.observeOn(sspScheduler).subscribe(this::setStatus);
            if (callBack != null) {
                // Fires the callback once, on the first non-null item, on whichever thread the
                // watch emits.
                timesheetStatusItemObservable.filter(item -> item != null).first().subscribe(x -> callBack.call());
            }
        }
    }

    private void cancelWatchTimesheetStatus() {
        if (watchTimesheetSubscription != null) {
            watchTimesheetSubscription.unsubscribe();
            watchTimesheetSubscription = null;
        }
    }

    /**
     * A command should not return values but just execute a whole series of steps and not worry about
     * actual state. That way all steps are serialized.
     */
    private Observable<Object> scheduleCommand(final Action0 command) {
        // AsyncSubject replays its value to late subscribers, so callers may subscribe after the
        // command has already finished. If the command throws, this ends with that error, which
        // threadError still logs.
        final AsyncSubject<Object> response = AsyncSubject.create();
        // Each command gets its own worker on the same one-thread executor, so commands run one
        // after another in the order they were queued.
        sspScheduler.createWorker().schedule(() -> {
            try {
                command.call();
            } catch (RuntimeException e) {
                response.onError(e);
                throw e;
            }
            response.onNext(NOTIFICATION_ITEM);
            response.onCompleted();
        });
        return response;
    }

    private void processEvent(final String event) {
        // Writes nothing unless there is both a current status and a user. For example, right
        // after setUserId switches users, status is null until a job is loaded.
        if (status != null && userId != null) {
            long userId = this.userId;
            final long jobId = status.jobId();
            long eventTime = DateTimeUtils.currentTimeMillis();
            final String oldStatus = status.eventType();
            final String newStatus = TimesheetStatusItem.nextEvent(oldStatus, event);
            // If nextEvent returns the old type, nothing is written. status is not changed here;
            // it only changes through setStatus.
            if (!oldStatus.equals(newStatus)) {
                Log.i(TAG, "old:Status" + oldStatus + "newStatus:" + newStatus + " >" + jobId + "@ " + eventTime);
                saveEvent(userId, jobId, newStatus, eventTime);
            }
        }
    }

    private void saveEvent(final long userId, final long jobId, final String newEvent, final long eventTime) {
        // Uses id 0 and passes eventTime for both time arguments; the item is applied as a locally
        // updated operation.
        final TimesheetEventItem item = new TimesheetEventItem(0, userId, jobId, newEvent, eventTime, eventTime, null);
        syncDatabase.applyOperations(item.toDatabaseOperation(LocalState.UPDATED));
    }

    final void setStatus(final TimesheetStatusItem value) {
        // Null-safe change check: null to null, or an equal item, emits nothing, so subscribers
        // never get the same status twice in a row.
        if (status != null || value != null) {
            if (status == null || !status.equals(value)) {
                Log.i(TAG, "setStatus:" + value);
                status = value;
                statusBehaviorSubject.onNext(value);
            }
        }
    }

    public TimesheetStatusItem status() {
        return status;
    }

    /**
     * Receives uncaught exceptions from the command thread, including those scheduleCommand
     * rethrows after failing its response.
     */
    final void threadError(final Thread thread, final Throwable err) {
        Log.e(TAG, "UncaughtException on " + thread.getName(), err);
    }
}
