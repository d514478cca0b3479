/*
 * Reads dispatch data (notes, assets, labels, timesheet status and events, assignments, users, job
 * names and place addresses) from a content provider and exposes it as RxJava observables.
 * One-shot queries go through Utils.observeQuery or Utils.queryProvider on the resolver. Watched
 * queries go through an ObservableContentProvider built from that same resolver; each of its
 * emissions is an inner observable that is reduced to a single item, list or map. Assignment
 * loaders fill in labels by blocking on loadJobLabels and loadPlaceLabels. All but the job-detail
 * path merge the two label lists with uniqueLabels.
 */
package com.sylarel.dispatch.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Pair;

import com.seltevia.dispatch.Utils;
import com.sylarel.dispatch.AssignmentDetail;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.UserDetail;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.timesheetevent.TimesheetEventItem;
import com.sylarel.dispatch.timesheetevent.TimesheetStatusItem;
import com.sylarel.dispatch.utilities.DateUtilities;
import com.sylarel.dispatch.values.Tuple2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.joda.time.LocalDate;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class ViewDatabase {

    private static final String TAG = ViewDatabase.class.getSimpleName();

    /**
     * Reads columns by position, so it depends on JOB_NAME_AND_PLACE_ID listing NAME at index 0
     * and PLACE_ID at index 1.
     */
    private static final Func1<Cursor, StringLong> nameAndPlaceIdMapper = cursor ->
            new StringLong(cursor.getString(0), cursor.getLong(1));
    /**
     * Reads column 0, which PLACE_ADDRESS fixes as ADDRESS.
     */
    private static final Func1<Cursor, String> addressMapper = cursor -> cursor.getString(0);

    /**
     * Column order here must match the indexes nameAndPlaceIdMapper reads; swapping the entries
     * would make getString and getLong read the wrong columns.
     */
    private static final String[] JOB_NAME_AND_PLACE_ID = {"NAME", "PLACE_ID"};
    private static final String[] PLACE_ADDRESS = {"ADDRESS"};

    /**
     * Wraps the same resolver passed to the constructor, so watched and one-shot queries hit the
     * same provider.
     */
    private final ObservableContentProvider observableContentProvider;

    private final ContentResolver resolver;
    private final Dates dates;
    private final DateUtilities dateUtilities;

    /**
     * The injected dates and dateUtilities are used by loadAssignmentDetails;
     * watchAssignmentDetailsForDate uses Dates.it() and LocalDate.now() instead.
     */
    public ViewDatabase(ContentResolver resolver, Dates dates, DateUtilities dateUtilities) {
        this.resolver = resolver;
        this.dates = dates;
        this.dateUtilities = dateUtilities;
        observableContentProvider = new ObservableContentProvider(resolver);
    }

    /**
     * Returns non-deleted notes for the assignment's job, most recently updated first, as one
     * list. A null assignment yields an error observable rather than a synchronous throw, so
     * callers see it in onError.
     */
    public Observable<List<ContentValues>> loadNotes(AssignmentDetail assignment) {
        if (null != assignment) {
            final long jobId = assignment.jobId();
            return
                    Utils.observeQuery(resolver,
                            DataContract.Note.contentUri,
                            DataContract.Note.columnNames(),
                            String.format(Locale.US,
                                    "%s IS NULL AND %s = ?",
                                    "DELETED_AT",
                                    "JOB_ID"),
                            new String[]{String.valueOf(jobId)},
                            "UPDATED_AT desc")
                            .map(ViewDatabase::toContentValues)
                            .toList();
        } else {
            return Observable.error(new NullPointerException("Assignment detail cannot be null"));
        }
    }

    /**
     * Same query shape as loadNotes, but against the asset table: undeleted rows for the job,
     * newest UPDATED_AT first, collected into one list.
     */
    public Observable<List<ContentValues>> loadAssets(AssignmentDetail assignment) {
        if (null != assignment) {
            final long jobId = assignment.jobId();
            return
                    Utils.observeQuery(resolver,
                            DataContract.Asset.contentUri,
                            DataContract.Asset.columnNames(),
                            String.format(Locale.US,
                                    "%s IS NULL AND %s = ?",
                                    "DELETED_AT",
                                    "JOB_ID"),
                            new String[]{String.valueOf(jobId)},
                            "UPDATED_AT desc")
                            .map(ViewDatabase::toContentValues)
                            .toList();
        } else {
            return Observable.error(new NullPointerException("Assignment detail cannot be null"));
        }
    }

    public Observable<TimesheetStatusItem> watchTimesheetStatusItem(long timesheetStatusId) {
        // Appending the id targets a single row; for id 7 the URI ends in "/7".
        Uri timesheetStatusUri = ContentUris.withAppendedId(DataContract.TimesheetStatus.contentUri, timesheetStatusId);

        // Each inner observable is cut to its first row; if the row is missing, first() signals
        // NoSuchElementException for that emission.
        return observableContentProvider.watchProvider(
                TimesheetStatusItem::create,
                timesheetStatusUri,
                TimesheetStatusItem.PROJECTION,
                null, // selection
                null, // selectionArgs
                null, // sortOrder
                false)
                .flatMap(timesheetStatusItemObservable -> timesheetStatusItemObservable.first());
    }

    public Observable<Observable<TimesheetStatusItem>> getCurrentTimesheetStatusItems(boolean ascending) {
        return DbUtils.getCurrentTimesheetStatusItems(observableContentProvider, ascending);
    }

    public Observable<Map<Tuple2<Long,Long>, TimesheetStatusItem>> getCurrentTimesheetStatusItemsMap(boolean ascending) {
        return DbUtils.getCurrentTimesheetStatusItemsMap(observableContentProvider, ascending);
    }

    /**
     * Groups every timesheet event by (userId, jobId). Because rows arrive sorted by JOB_ID then
     * REPORTED_AT, and toMultimap appends in arrival order, each group's events stay in ascending
     * REPORTED_AT order.
     */
    public Observable<Map<Tuple2<Long,Long>, Collection<TimesheetEventItem>>> watchTimesheetEventItems() {

        final String sortOrder = String.format(Locale.US, "%s ASC, %s ASC", "JOB_ID", "REPORTED_AT");

        return observableContentProvider.watchProvider(
                TimesheetEventItem::create,
                TimesheetEventItem.contentUri,
                TimesheetEventItem.PROJECTION,
                null, // selection
                null, // selectionArgs
                sortOrder,
                true)
                .flatMap(timesheetEventsObservable ->
                        timesheetEventsObservable.toMultimap(
                                e -> new Tuple2<>(e.userId(), e.jobId())));
    }

    public Observable<AssignmentDetail> latestAssignmentDetailForJob(final long userId, final long jobId) {
        // The user and job ids ride on the URI as query parameters in addition to the JOB_ID
        // selection below.
        final Uri uri =
                AssignmentDetail.assignmentDetailUri.buildUpon()
                        .appendQueryParameter("userId", String.valueOf(userId))
                        .appendQueryParameter("jobId", String.valueOf(jobId))
                        .build();
        // The job id is formatted straight into the selection, e.g. jobId 42 gives "JOB_ID = 42".
        // The LIMIT 1 appended to the sort order keeps only the most recently created row.
        return Utils.queryProvider(AssignmentDetail::create, resolver,
                uri,
                AssignmentDetail.PROJECTION,
                String.format(Locale.US, "%s = %d", "JOB_ID", jobId),
                null,
                String.format(Locale.US, "%s DESC LIMIT 1", "CREATED_AT"))
                .map(detail -> {
                    // Unlike the other assignment paths, labels here are concatenated job-first
                    // without passing through uniqueLabels, so a label present on both job and
                    // place appears twice.
                    final ArrayList<ContentValues> labels = new ArrayList<>();
                    // toBlocking() waits for the label query on whatever thread emits the detail.
                    final List<ContentValues> jobLabels = loadJobLabels(detail).toBlocking().first();
                    final List<ContentValues> placeLabels = loadPlaceLabels(detail).toBlocking().first();
                    labels.addAll(jobLabels);
                    labels.addAll(placeLabels);
                    detail.setLabels(labels);
                    return detail;
                });
    }

    /**
     * Loads one snapshot of a user's assignments for a date, attaches place and job labels, and
     * drops overdue items only for future dates.
     */
    public Observable<List<AssignmentDetail>> loadAssignmentDetails(long userId, final long activeDate) {
        final Uri assignmentsUri = Utils.specialAssignmentsUri(userId, activeDate);
        return
                Utils.observeQuery(resolver, assignmentsUri, null, null, null, null)
                        .map(AssignmentDetail::create)
                        .map(d -> {
                            final List<ContentValues> jobLabels = loadJobLabels(d).toBlocking().first();
                            final List<ContentValues> placeLabels = loadPlaceLabels(d).toBlocking().first();
                            // Place labels go first, so on a duplicate name and colour the place
                            // row is kept.
                            final ArrayList<ContentValues> labels = uniqueLabels(placeLabels, jobLabels);
                            d.setLabels(labels);
                            return d;
                        })
                        .filter(assignmentDetail -> {
                            final long tomorrowMorningInMillis = dateUtilities.tomorrowMorningInMillis();
                            // Example: with tomorrow starting at T, an activeDate of T or later
                            // keeps only non-overdue details, while any activeDate before T keeps
                            // them all.
                            if (activeDate >= tomorrowMorningInMillis) {
                                return !assignmentDetail.isOverdue(dates, activeDate);
                            } else {
                                // show everything from today...
                                return true;
                            }
                        })
                        .toList();
    }

    /**
     * Live version of loadAssignmentDetails: every provider emission is turned into a full list,
     * labelled, and filtered again.
     */
    public Observable<List<AssignmentDetail>> watchAssignmentDetailsForDate(long userId, final long activeDate) {
        final Uri assignmentsUri = Utils.specialAssignmentsUri(userId, activeDate);
        return
                observableContentProvider.watchProvider(
                        AssignmentDetail::create,
                        assignmentsUri,
                        null,
                        null,
                        null,
                       null,
                        false)
                .flatMap(detailObservable -> detailObservable.toList())
                .flatMap(details -> {
                    // Labels are loaded with blocking calls, one job and one place query per
                    // detail, before the list is emitted.
                    for (final AssignmentDetail detail : details) {
                        final List<ContentValues> jobLabels = loadJobLabels(detail).toBlocking().first();
                        final List<ContentValues>
                                placeLabels = loadPlaceLabels(detail).toBlocking().first();
                        final ArrayList<ContentValues> labels = uniqueLabels(placeLabels, jobLabels);
                        detail.setLabels(labels);
                    }
                    return Observable.just(details);
                })
                .map(Utils.createListFilter(() -> {
                    // From tomorrow on, leave out assignments that are
                    // overdue for the active date; before that, include
                    // everything...
                    final long tomorrowMorningInMillis =
                            LocalDate.now()
                                    .plusDays(1)
                                    .toDateTimeAtStartOfDay()
                                    .getMillis();
                    // The returned predicate compares against the threshold captured when this
                    // supplier ran, and judges overdue status with Dates.it() rather than the
                    // injected dates.
                    return (Func1<AssignmentDetail, Boolean>) assignmentDetail -> {
                        if (activeDate >= tomorrowMorningInMillis) {
                            return !assignmentDetail.isOverdue(Dates.it(), activeDate);
                        } else {
                            // show everything from today...
                            return true;
                        }
                    };
                }));
    }

    /**
     * Emits the current list of non-deleted users, sorted by NAME, each time the watch emits.
     */
    public Observable<List<UserDetail>> watchUserDetails() {
        return observableContentProvider.watchProvider(
                UserDetail::create,
                UserDetail.contentUri,
                UserDetail.PROJECTION,
                "DELETED_AT is null ",
                null, // selectionArgs
                "NAME",
                true)
                .flatMap(userDetailObservable -> userDetailObservable.toList());
    }

    /**
     * Emits the job's name paired with its place id; the place id feeds watchPlaceAddress in
     * watchJobNameAndAddress.
     */
    private Observable<StringLong> watchJobNameAndPlaceId(final long jobId) {
        Uri jobUri = ContentUris.withAppendedId(DataContract.Job.contentUri, jobId);
        return observableContentProvider.watchProvider(
                nameAndPlaceIdMapper,
                jobUri,
                JOB_NAME_AND_PLACE_ID,
                null,
                null,
                null,
                false)
                .flatMap(stringObservable -> stringObservable.first());
    }

    /**
     * Emits the single ADDRESS value of the place row each time the watch emits; a missing row
     * makes first() signal an error.
     */
    private Observable<String> watchPlaceAddress(final long placeId) {
        Uri placeUri = ContentUris.withAppendedId(DataContract.Place.contentUri, placeId);
        return observableContentProvider.watchProvider(
                addressMapper,
                placeUri,
                PLACE_ADDRESS,
                null,
                null,
                null,
                false)
                .flatMap(stringObservable -> stringObservable.first());
    }

    /**
     * Each job emission restarts the address watch, even when only the name changed and the place
     * id is the same.
     */
    public Observable<JobNameAndAddress> watchJobNameAndAddress(long jobId) {
        // A new place id drops the watch on the previous place.
        return watchJobNameAndPlaceId(jobId)
                .switchMap(np -> watchPlaceAddress(np.two())
                        .map(address -> new JobNameAndAddress(np.one(), address)));
    }

    /**
     * Holds the job NAME as one() and the PLACE_ID as two(), in the order nameAndPlaceIdMapper
     * reads them.
     */
    static class StringLong extends Tuple2<String,Long> {
        public StringLong(String one, Long two) {
            super(one, two);
        }
    }

    /**
     * Gives readable names to the Tuple2 slots: one() holds the job name and two() the place
     * address.
     */
    public static class JobNameAndAddress extends Tuple2<String,String> {

        public JobNameAndAddress(String name, String address) {
            super(name, address);
        }

        public String name() { return one(); }
        public String address() { return two(); }
    }

    /**
     * Collects an organization's non-deleted labels into one ArrayList. reduce emits exactly once,
     * after the query completes, and emits the empty seed list when nothing matches.
     */
    public Observable<ArrayList<ContentValues>> loadLabels(final long localOrganizationId) {
        final Func2<ArrayList<ContentValues>, ContentValues, ArrayList<ContentValues>> collector =
                (a, cv) -> {
                    a.add(cv);
                    return a;
                };

        final ArrayList<ContentValues> initial = new ArrayList<>();
        return
                Utils.observeQuery(resolver,
                        DataContract.Label.contentUri,
                        DataContract.Label.columnNames(),
                        String.format(Locale.US,
                                "%s IS NULL AND %s = ?",
                                "DELETED_AT",
                                "ORGANIZATION_ID"),
                        new String[]{String.valueOf(localOrganizationId)}, null)
                        .map(ViewDatabase::toContentValues)
                        .reduce(initial, collector);
    }

    /**
     * Uses the assignment's placeId to build a place-labels URI and returns all its rows as one
     * list. A null assignment becomes an error observable.
     */
    public Observable<List<ContentValues>> loadPlaceLabels(AssignmentDetail assignment) {
        if (null != assignment) {
            // Create that content uri and then load the labels...
            Uri placeLabelsUri = Utils.placeLabelsUri(assignment.placeId());
            return
                    Utils.observeQuery(resolver, placeLabelsUri, null, null, null, null)
                    .map(ViewDatabase::toContentValues)
                    .toList();
        } else {
            return Observable.error(new NullPointerException("Assignment detail cannot be null"));
        }
    }

    /**
     * Mirror of loadPlaceLabels keyed on jobId; its rows are the job half of every assignment's
     * label set.
     */
    public Observable<List<ContentValues>> loadJobLabels(AssignmentDetail assignment) {
        if (null != assignment) {
            // Create that content uri and then load the labels...
            Uri jobLabelsUri = Utils.jobLabelsUri(assignment.jobId());
            return
                    Utils.observeQuery(resolver, jobLabelsUri, null, null, null, null)
                            .map(ViewDatabase::toContentValues)
                            .toList();
        } else {
            return Observable.error(new NullPointerException("Assignment detail cannot be null"));
        }
    }

    /**
     * Copies the cursor's current row, so the cursor must already be positioned on a valid row
     * when this is called.
     */
    static ContentValues toContentValues(final Cursor cursor) {
        final ContentValues cv = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, cv);
        return cv;
    }

    /**
     * Merges the two label lists, keeping the first row seen for each (LABEL_NAME, LABEL_COLOUR)
     * pair. Place labels are scanned before job labels.
     */
    private static ArrayList<ContentValues> uniqueLabels(List<ContentValues> placeLabels, List<ContentValues> jobLabels) {
        final ArrayList<ContentValues> labels = new ArrayList<>();
        final Set<Pair<String, String>> uniqueSet = new HashSet<>();

        for (final ContentValues cv : placeLabels) {
            final Pair<String, String> pair =
                    new Pair<>(cv.getAsString("LABEL_NAME"), cv.getAsString("LABEL_COLOUR"));
            // Example: place has (Urgent, red) and job has (Urgent, red) and (Urgent, blue); the
            // result is the place's red row, then the job's blue row.
            if (!uniqueSet.contains(pair)) {
                uniqueSet.add(pair);
                labels.add(cv);
            }
        }

        // A job label is added only if no place label, and no earlier job label, already used the
        // same name and colour.
        for (final ContentValues cv : jobLabels) {
            final Pair<String, String> pair =
                    new Pair<>(cv.getAsString("LABEL_NAME"), cv.getAsString("LABEL_COLOUR"));
            if (!uniqueSet.contains(pair)) {
                uniqueSet.add(pair);
                labels.add(cv);
            }
        }

        // Returns a new list; neither input list is modified.
        return labels;
    }

}
