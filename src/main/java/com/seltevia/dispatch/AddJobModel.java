/*
 * Holds the fields of a job being created and writes them to the app's content provider. Each
 * observable setter stores its value and also pushes it into a BehaviorSubject, so screens can
 * react and readyObservable can tell when the ids and place are set. Saving through Saver runs
 * three steps in order: it resolves or inserts the place, then applies one batch holding the job
 * row and its assignment, note and label rows, then applies a second batch of photo asset rows.
 * The place id comes from the first step's URI, and the job id from the first result of the job
 * batch.
 */
package com.seltevia.dispatch;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.seltevia.entities.json.google.PlaceDetailsResult;
import com.seltevia.entities.json.google.YNILocation;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.UserDetail;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.utilities.FileUtilities;
import com.sylarel.dispatch.utilities.Schedulers;
import com.sylarel.dispatch.values.LocalState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import rx.Observable;
import rx.android.app.Observables;
import rx.subjects.BehaviorSubject;
import rx.subjects.ReplaySubject;

public class AddJobModel {

    /**
     * Fills in a missing start or end time, both in initJobEndTime and when buildJobValues turns a
     * single-day job into an Appointment.
     */
    static final int DEFAULT_JOB_DURATION_MIN = 30;
    /**
     * Shortest gap isJobTimeoutValid accepts; an end exactly 5 minutes after the start still
     * passes.
     */
    static final int MINIMUM_JOB_DURATION_MIN = 5;

    private long organizationId;
    private long userId;
    /**
     * Label rows whose "_id" becomes the LABEL_ID of a job-label row; null or empty means no label
     * rows are written.
     */
    private ArrayList<ContentValues> selectedLabels;
    private List<UserDetail> employees = Collections.emptyList();
    /**
     * Must start non-null because the constructor calls setUserId, which reads this set, before
     * any selection is assigned.
     */
    private Set<Long> selectedUserIds = Collections.emptySet();
    private String jobName;
    private LocalDate startDate;
    private LocalTime startTime;
    private LocalDate endDate;
    private LocalTime endTime;
    private PlaceDetailsResult place;
    private ArrayList<String> notes = new ArrayList<>();
    private ArrayList<Uri> localPhotos = new ArrayList<>();
    private ArrayList<Uri> cameraPhotos = new ArrayList<>();

    /**
     * These two subjects have no initial value, so readyObservable emits nothing until both are
     * set; the constructor sets both.
     */
    private final BehaviorSubject<Long> organizationIdSubject = BehaviorSubject.create();
    private final BehaviorSubject<Long> userIdSubject = BehaviorSubject.create();
    /**
     * Date, time and place subjects start with null, so a new subscriber at once gets null,
     * meaning "not chosen yet".
     */
    private final BehaviorSubject<LocalDate> startDateSubject = BehaviorSubject.create((LocalDate) null);
    private final BehaviorSubject<LocalTime> startTimeSubject = BehaviorSubject.create((LocalTime) null);
    private final BehaviorSubject<LocalDate> endDateSubject = BehaviorSubject.create((LocalDate) null);
    private final BehaviorSubject<LocalTime> endTimeSubject = BehaviorSubject.create((LocalTime) null);
    private final BehaviorSubject<PlaceDetailsResult> placeSubject = BehaviorSubject.create((PlaceDetailsResult) null);
    private final BehaviorSubject<Integer> selectedUsersSizeSubject = BehaviorSubject.create();
    /**
     * Counters start at 0 so subscribers get a count before any note or photo is added.
     */
    private final BehaviorSubject<Integer> notesSizeSubject = BehaviorSubject.create(0);
    private final BehaviorSubject<Integer> photosSizeSubject = BehaviorSubject.create(0);
    private final Dates dates;
    private final ViewDatabase database;

    /**
     * setUserId runs first while the selection is still empty, so it changes nothing; the creator
     * is then selected alone, e.g. user 7 gives {7} and a size of 1.
     */
    public AddJobModel(Dates dates, long organizationId, long userId, ViewDatabase database) {
        this.dates = dates;
        this.database = database;
        setUserId(userId);
        setOrganizationId(organizationId);
        Set<Long> selectedUserId = new HashSet<>();
        selectedUserId.add(userId);
        setSelectedUserIds(selectedUserId);
    }

    public Observable<Long> organizationIdObservable() {
        return organizationIdSubject.asObservable();
    }

    public Observable<Long> userIdObservable() {
        return userIdSubject.asObservable();
    }

    public Observable<LocalDate> startDateObservable() {
        return startDateSubject.asObservable();
    }

    public Observable<LocalTime> startTimeObservable() {
        return startTimeSubject.asObservable();
    }

    public Observable<LocalDate> endDateObservable() {
        return endDateSubject.asObservable();
    }

    public Observable<LocalTime> endTimeObservable() {
        return endTimeSubject.asObservable();
    }

    public Observable<PlaceDetailsResult> placeObservable() {
        return placeSubject.asObservable();
    }

    public Observable<Integer> selectedUsersSizeObservable() {
        return selectedUsersSizeSubject.asObservable();
    }

    public Observable<Integer> notesSizeObservable() {
        return notesSizeSubject.asObservable();
    }

    public Observable<Integer> photosSizeObservable() {
        return photosSizeSubject.asObservable();
    }

    /**
     * Re-evaluates whenever any of the three sources emits, and emits true only when both ids are
     * positive and a place is set, e.g. organization 3 with user 0 gives false; dates, times and
     * name play no part.
     */
    public Observable<Boolean> readyObservable() {
        Observable<Boolean> idsAreGood = Observable
                .combineLatest(organizationIdObservable(), userIdObservable(), (a, b) -> new Pair<>(a, b))
                .map(p -> p.first > 0 && p.second > 0);
        Observable<Boolean> placeIsGood = placeObservable().map(place -> place != null);
        return Observable.combineLatest(idsAreGood, placeIsGood, (i, p) -> i && p);
    }

    /**
     * Uses the organization id at call time; a later setOrganizationId does not re-run this query.
     */
    public Observable<ArrayList<ContentValues>> loadLabels() {
        return database.loadLabels(getOrganizationId());
    }

    public LocalTime startTime() {
        return startTime;
    }

    /**
     * Emits on every call, even when the value is unchanged; a null time is passed through and
     * buildJobValues treats it as missing.
     */
    public void setStartTime(LocalTime startTime) {
        this.startTime = startTime;
        startTimeSubject.onNext(startTime);
    }

    public LocalDate startDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
        startDateSubject.onNext(startDate);
    }

    public LocalDate endDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
        endDateSubject.onNext(endDate);
    }

    public LocalTime endTime() {
        return endTime;
    }

    public void setEndTime(LocalTime endTime) {
        this.endTime = endTime;
        endTimeSubject.onNext(endTime);
    }

    public PlaceDetailsResult getPlace() {
        return place;
    }

    /**
     * Drives readyObservable; savePlace and buildPlaceValues later read this value's place id or
     * geometry.
     */
    public void setPlace(PlaceDetailsResult place) {
        this.place = place;
        placeSubject.onNext(place);
    }

    public String getJobName() {
        return jobName;
    }

    /**
     * Not observed; a blank name is replaced by the place name when the job values are built.
     */
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public List<UserDetail> getEmployees() {
        return employees;
    }

    public void setEmployees(List<UserDetail> employees) {
        this.employees = employees;
    }

    public Set<Long> getSelectedUserIds() {
        return selectedUserIds;
    }

    /**
     * A null argument becomes an empty set. The stored set is an unmodifiable view of the caller's
     * set, so later changes the caller makes to that set show through here without a new size
     * being emitted.
     */
    public void setSelectedUserIds(Set<Long> selectedUserIds) {
        if (selectedUserIds == null) {
            selectedUserIds = new HashSet<>(0);
        }
        this.selectedUserIds = Collections.unmodifiableSet(selectedUserIds);
        selectedUsersSizeSubject.onNext(selectedUserIds.size());
    }

    public List<String> getNotes() {
        return Collections.unmodifiableList(notes);
    }

    /**
     * Clears first, then adds, so subscribers see only the final count and never the intermediate
     * 0.
     */
    public void setNotes(Collection<String> notes) {
        this.notes.clear();
        addNotes(notes);
    }

    public void addNotes(String... notes) {
        addNotes(Arrays.asList(notes));
    }

    /**
     * Duplicates are kept, and each call emits the new total, e.g. 2 existing notes plus 3 added
     * emits 5.
     */
    public void addNotes(Collection<String> notes) {
        this.notes.addAll(notes);
        notesSizeSubject.onNext(this.notes.size());
    }

    public Dates getDates() {
        return dates;
    }

    /**
     * Turns a filled-in AddJobModel into content-provider writes; its only state is the
     * FileUtilities used to copy and compress photos.
     */
    public static class Saver {

        private static final String TAG = "Saver";
        private final FileUtilities fileUtilities;

        public Saver(FileUtilities fileUtilities) {
            this.fileUtilities = fileUtilities;
        }

        /**
         * The ReplaySubject subscribes to the chain at once, so the save starts on the io
         * scheduler even if the caller never subscribes, and a late subscriber still receives
         * every URI. The place URI comes first through startWith, then the job batch results, then
         * the asset results. A non-numeric last segment in the place URI makes Long.valueOf fail
         * and the error reaches subscribers.
         */
        public Observable<Uri> save(final Context context,
                                    Schedulers schedulers,
                                    final AddJobModel model,
                                    final long currentTime) {
            final ReplaySubject<Uri> resultSubject = ReplaySubject.create();
            savePlace(context.getContentResolver(), model, currentTime)
                    .first() // throw an exception if there are none
                    .flatMap(uri ->
                            saveJob(context, model,
                                    Long.valueOf(uri.getLastPathSegment()), currentTime)
                                    .startWith(uri))
                    .subscribeOn(schedulers.io())    // runnable executes on this thread
                    .subscribe(resultSubject);
            return resultSubject.asObservable();
        }

        public Observable<Uri> savePlace(ContentResolver resolver,
                                         final AddJobModel model,
                                         final long currentTime) {
            // A place flagged local by isLocalPlaceDetails already has a row, so its URI is built
            // from the place id without writing; any other place is inserted. Every failure,
            // including a null insert result, is passed to onError instead of being thrown.
            return Observable.create(subscriber -> {
                try {
                    PlaceDetailsResult address = model.getPlace();
                    Uri placeUri;
                    if (PlaceDetailsResult.isLocalPlaceDetails(address)) {
                        placeUri = DataContract.Place.contentUri.buildUpon()
                                .appendPath(address.getPlaceId()).build();
                    } else {
                        placeUri = resolver.insert(DataContract.Place.contentUri,
                                buildPlaceValues(model, currentTime, new ContentValues()));
                    }
                    if (placeUri == null) {
                        throw new NullPointerException("placeUri is null");
                    }
                    // Skips emitting when the subscriber has already gone, although the insert has
                    // still happened.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(placeUri);
                        subscriber.onCompleted();
                    }
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            });
        }

        public Observable<Uri> saveJob(final Context context,
                                       final AddJobModel model,
                                       final long placeId,
                                       final long currentTime) {
            // Applies two separate batches under the same provider authority. The first batch is
            // already applied before the second starts, so if building or applying the asset batch
            // fails, the job rows stay and the error follows the job URIs already emitted.
            return Observable.create(subscriber -> {
                try {
                    ContentResolver resolver = context.getContentResolver();
                    ContentProviderResult[] contentProviderResults =
                            resolver.applyBatch("com.sylarel.dispatch.provider", buildJobSaveOperations(
                                    model, placeId, currentTime));
                    // Index 0 is the job insert because buildJobSaveOperations always puts it
                    // first; its last path segment is the new job id handed to the asset batch.
                    Uri jobUri = contentProviderResults[0].uri;
                    for (ContentProviderResult result : contentProviderResults) {
                        subscriber.onNext(result.uri);
                    }
                    Log.i(TAG, "saveJob: id ->" + jobUri.getLastPathSegment());
                    contentProviderResults = resolver.applyBatch("com.sylarel.dispatch.provider", buildAssetOperations(context, model, Long.valueOf(
                            jobUri.getLastPathSegment())));
                    for (ContentProviderResult result : contentProviderResults) {
                        subscriber.onNext(result.uri);
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            });
        }

        public ArrayList<ContentProviderOperation> buildJobSaveOperations(AddJobModel model,
                                                                          long placeId,
                                                                          long currentTime) {
            // Every row after index 0 uses withValueBackReference("JOB_ID", 0), which fills JOB_ID
            // from the id in result 0 when the batch is applied, so the job insert must stay
            // first. For example, users {7, 9}, two notes and one label give 1 + 2 + 2 + 1 = 6
            // operations.
            ArrayList<ContentProviderOperation> results = new ArrayList<>();

            results.add(ContentProviderOperation.
                    newInsert(DataContract.Job.contentUri).
                    withValues(buildJobValues(model, placeId, currentTime, new ContentValues())).
                    build());

            for (long selectedUserId : model.getSelectedUserIds()) {
                results.add(ContentProviderOperation.
                        newInsert(DataContract.JobAssignment.contentUri).
                        withValues(buildAssignmentValues(selectedUserId, currentTime, new ContentValues())).
                        withValueBackReference("JOB_ID", 0).
                        build());
            }

            // Notes are credited to the model's current user, not to the assigned users.
            long userId = model.getUserId();
            for (String note : model.getNotes()) {
                results.add(ContentProviderOperation.
                        newInsert(DataContract.Note.contentUri).
                        withValues(buildNoteValues(note, userId, currentTime, new ContentValues())).
                        withValueBackReference("JOB_ID", 0).
                        build());
            }
            // Label rows are written only when labels have been set and the list is non-empty.
            if (model.selectedLabels() != null && !model.selectedLabels().isEmpty()) {
                ContentValues jobLabel;
                for (ContentValues label : model.selectedLabels()) {
                    long organizationId = model.getOrganizationId();
                    // A label without "_id" yields null here, and that null is what ends up stored
                    // in LABEL_ID.
                    Long labelId = label.getAsLong("_id");
                    jobLabel = new ContentValues();
                    jobLabel.put("LOCAL_STATE", LocalState.UPDATED);
                    jobLabel.put("LABEL_ID", labelId);
                    jobLabel.put("ORGANIZATION_ID", organizationId);
                    results.add(ContentProviderOperation.
                            newInsert(DataContract.JobLabel.contentUri).
                            withValues(jobLabel).
                            withValueBackReference("JOB_ID", 0).
                            build());
                }
            }
            return results;
        }

        /**
         * Gallery photos are copied into job storage and then compressed; camera photos are
         * compressed and then moved into the job folder. Each path ends in an Asset insert
         * collected into the returned list. Copy errors, whether thrown or emitted, are logged and
         * recorded, and an emitted error drops only that photo through onErrorResumeNext.
         */
        public ArrayList<ContentProviderOperation> buildAssetOperations(final Context context, final AddJobModel model, long jobId) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            final long organizationId = model.getOrganizationId();
            final ArrayList<Throwable> exceptions = new ArrayList<>();
            Observable.from(model.getLocalPhotos())
                    .flatMap(uri -> {
                        Observable<Uri> copied = null;
                        try {
                            copied = fileUtilities.copyToJobAssetStorage(uri, jobId)
                                    .doOnError(e -> {
                                        Log.d(TAG, "Failed to upload " + uri, e);
                                        exceptions.add(e);
                                    }).onErrorResumeNext(Observable.<Uri>empty());
                        } catch (Exception e) {
                            Log.d(TAG, "Failed to upload " + uri, e);
                            exceptions.add(e);
                        }
                        return copied;
                    })
                    .filter(Observables.notNull())
                    .map(uri -> fileUtilities.compressFile(uri, jobId))
                    .map(uri -> createAssetOperation(jobId, organizationId, uri))
                    .subscribe(operation -> operations.add(operation));

            List<Uri> cameraPhotos = model.getCameraPhotos();
            Observable.from(cameraPhotos)
                    .map(uri -> fileUtilities.compressFile(uri, jobId))
                    .map(uri -> moveToJobFolder(context, jobId, uri))
                    .map(uri -> createAssetOperation(jobId, organizationId, uri))
                    .subscribe(operation -> operations.add(operation));

            // The Toast is posted to the main looper because this code runs on the io thread
            // chosen in save; the job is still saved with the photos that did succeed.
            if (!exceptions.isEmpty()) {
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(context, "Failed to add some images to work", Toast.LENGTH_SHORT).show());
            }
            return operations;
        }

        @NonNull
        private ContentProviderOperation createAssetOperation(long jobId, long organizationId, Uri uri) {
            ContentValues values = new ContentValues();
            values.put("MIME_TYPE", "image/jpeg");
            values.put("FILE_NAME", uri.getLastPathSegment());
            values.put("JOB_ID", jobId);
            values.put("LOCAL_PATH", uri.getPath());
            values.put("ORGANIZATION_ID", organizationId);
            values.put("LOCAL_STATE", LocalState.UPDATED);
            return ContentProviderOperation.newInsert(DataContract.Asset.contentUri).withValues(values).build();
        }

        /**
         * Trims the name and falls back to the place name when it is blank. The start date is read
         * on every path, so it must be set before saving. With no times on a single day the job
         * becomes a PriorityTask with a formatted due date and a 30-minute duration and no begin
         * or end. Every other case becomes an Appointment with begin and end in epoch
         * milliseconds.
         */
        public ContentValues buildJobValues(AddJobModel model, long placeId, long currentTime, ContentValues result) {
            PlaceDetailsResult address = model.getPlace();

            String name = model.getJobName();
            if (!TextUtils.isEmpty(name)) {
                name = name.trim();
            }
            if (TextUtils.isEmpty(name)) {
                name = address.getName();
            }

            LocalDate startDate = model.startDate();
            LocalDate endDate = model.endDate();

            LocalTime startTime = model.startTime();
            LocalTime endTime = model.endTime();

            Long beginsAt;
            Long endsAt;

            String dueOn;
            Long duration;

            String type;

            if (startTime == null && endTime == null && startDate.isEqual(endDate)) {
                beginsAt = null;
                endsAt = null;
                dueOn = model.getDates().format(Dates.DateOnly, startDate.toDate());
                type = "PriorityTask";
                duration = 30L;
            } else {
                // On a single day a missing time is filled 30 minutes from the other one, e.g.
                // start 09:00 and no end gives 09:00 to 09:30; past midnight the filled time
                // falls on the day before or after.
                if (startDate.isEqual(endDate)) {
                    if (startTime == null) {
                        startTime = endTime.minusMinutes(DEFAULT_JOB_DURATION_MIN);
                        if (startTime.isAfter(endTime)) {
                            startDate = startDate.minusDays(1);
                        }
                    } else if (endTime == null) {
                        endTime = startTime.plusMinutes(DEFAULT_JOB_DURATION_MIN);
                        if (endTime.isBefore(startTime)) {
                            endDate = endDate.plusDays(1);
                        }
                    }
                } else {
                    // Across several days a missing start means the first day's midnight and a
                    // missing end means 23:59:59 on the last day, e.g. no times over three days
                    // spans the whole three days.
                    if (startTime == null) {
                        startTime = LocalTime.MIDNIGHT;
                    }
                    if (endTime == null) {
                        endTime = LocalTime.MIDNIGHT.minusSeconds(1);
                    }
                }
                // Local date and time are turned into instants in the device's default time zone.
                beginsAt = startDate.toDateTime(startTime, DateTimeZone.getDefault()).getMillis();
                endsAt = endDate.toDateTime(endTime, DateTimeZone.getDefault()).getMillis();

                dueOn = null;
                duration = null;

                type = "Appointment";
            }

            result.put("PLACE_ID", placeId);

            result.put("BEGINS_AT", beginsAt);
            result.put("DUE_ON", dueOn);
            result.put("DURATION", duration);
            result.put("ENDS_AT", endsAt);

            result.put("NAME", name);
            result.put("ORGANIZATION_ID", model.getOrganizationId());
            result.put("PHASE", "Job");
            result.putNull("RESOLVED_AT");
            result.put("SEQUENCE", 0L);
            result.put("STATUS", "assigned");
            result.put("TYPE", type);
            result.putNull("_id");
            result.putNull("DELETED_AT");
            result.put("LOCAL_STATE", LocalState.UPDATED);
            result.putNull("SERVER_ID");
            result.put("UPDATED_AT", currentTime);
            return result;
        }

        /**
         * JOB_ID is a null placeholder that the back reference in buildJobSaveOperations
         * overwrites when the batch is applied; creation, sequencing and update all share
         * currentTime.
         */
        ContentValues buildAssignmentValues(long userId,
                                            long currentTime,
                                            ContentValues result) {
            result.putNull("CLOSED_AT");
            result.put("CREATED_AT", currentTime);
            result.putNull("JOB_ID");
            result.put("PHASE", "Job");
            result.put("SEQUENCED_AT", currentTime);
            result.put("USER_ID", userId);

            result.putNull("_id");
            result.putNull("DELETED_AT");
            result.put("LOCAL_STATE", LocalState.UPDATED);
            result.putNull("SERVER_ID");
            result.put("UPDATED_AT", currentTime);
            return result;
        }

        ContentValues buildNoteValues(String content,
                                      long userId,
                                      long currentTime,
                                      ContentValues result) {
            result.put("CONTENT", content);
            // Placeholder only; the note's job id comes from the back reference to the job insert.
            result.putNull("JOB_ID");
            result.put("USER_ID", userId);

            result.putNull("_id");
            result.putNull("DELETED_AT");
            result.put("LOCAL_STATE", LocalState.UPDATED);
            result.putNull("SERVER_ID");
            result.put("UPDATED_AT", currentTime);
            return result;
        }

        /**
         * Reads the place's geometry and location without null checks; when savePlace calls this,
         * a failure there goes to onError through its catch.
         */
        public ContentValues buildPlaceValues(AddJobModel model, long currentTime, ContentValues result) {
            PlaceDetailsResult place = model.getPlace();
            YNILocation location = place.getGeometry().getLocation();

            result.put("ADDRESS", place.getFormattedAddress());
            result.put("LATITUDE", location.getLat());
            result.put("LONGITUDE", location.getLng());
            result.put("NAME", place.getName());
            result.put("ORGANIZATION_ID", model.getOrganizationId());

            result.putNull("_id");
            result.putNull("DELETED_AT");
            result.put("LOCAL_STATE", LocalState.UPDATED);
            result.putNull("SERVER_ID");
            result.put("UPDATED_AT", currentTime);
            return result;
        }
    }

    /**
     * Rounds to the next whole hour, e.g. 14:37 becomes 15:00 and 23:10 wraps to 00:00. It writes
     * the field directly, so startTimeSubject does not emit.
     */
    public void initJobStartTime() {
        if (startTime == null) {
            startTime = LocalTime.now(DateTimeZone.getDefault())
                    .withMinuteOfHour(0)
                    .withSecondOfMinute(0)
                    .plusHours(1);
        }
    }

    /**
     * A start without an end gets start plus 30, e.g. 15:00 gives 15:30. With neither set, the end
     * becomes now plus 1 h 30, e.g. 14:37 gives 16:07. With both set but closer than 5 minutes,
     * e.g. 15:00 and 15:02, the end is reset to 15:30.
     */
    public void initJobEndTime() {
        if (startTime != null && endTime == null) {
            setEndTime(startTime.plusMinutes(DEFAULT_JOB_DURATION_MIN));
        } else if (endTime == null) {
            setEndTime(LocalTime.now(DateTimeZone.getDefault())
                    .plusHours(1)
                    .plusMinutes(DEFAULT_JOB_DURATION_MIN));
        } else if (startTime != null && !isJobTimeoutValid()) {
            setEndTime(startTime.plusMinutes(DEFAULT_JOB_DURATION_MIN));
        }
    }

    /**
     * Counts as valid when either time is missing; otherwise the end must be at least 5 minutes
     * after the start. Only times of day are compared, never dates.
     */
    public boolean isJobTimeoutValid() {
        return startTime == null || endTime == null ||
                (startTime.plusMinutes(MINIMUM_JOB_DURATION_MIN).isBefore(endTime)
                        || startTime.plusMinutes(MINIMUM_JOB_DURATION_MIN).isEqual(endTime));
    }

    /**
     * Stores the caller's list itself, so later changes to it are seen at save time.
     */
    public void setSelectedLabels(ArrayList<ContentValues> selectedLabels) {
        this.selectedLabels = selectedLabels;
    }

    public ArrayList<ContentValues> selectedLabels() {
        return selectedLabels;
    }

    public List<Uri> getCameraPhotos() {
        return Collections.unmodifiableList(cameraPhotos);
    }

    /**
     * Emits the count of both photo lists together, e.g. 2 gallery and 1 camera photo emit 3;
     * addLocalPhoto does the same.
     */
    public void addCameraPhoto(Uri selectedImageUri) {
        cameraPhotos.add(selectedImageUri);
        photosSizeSubject.onNext(localPhotos.size() + cameraPhotos.size());
    }

    public List<Uri> getLocalPhotos() {
        return Collections.unmodifiableList(localPhotos);
    }

    public void addLocalPhoto(Uri selectedImageUri) {
        localPhotos.add(selectedImageUri);
        photosSizeSubject.onNext(localPhotos.size() + cameraPhotos.size());
    }

    @NonNull
    private static Uri moveToJobFolder(Context context, long jobId, Uri uri) {
        File source = new File(uri.getPath());
        File dest = Utils.getJobAssetStorageDir(context, jobId);
        if (dest.exists() || dest.mkdirs()) {
            File target = new File(dest, uri.getLastPathSegment());
            if (source.renameTo(target)) {
                uri = Uri.fromFile(target);
            }
        }
        return uri;
    }

    /**
     * Feeds readyObservable, which needs a positive organization id.
     */
    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
        organizationIdSubject.onNext(organizationId);
    }

    /**
     * Keeps the selection tied to the current user. If the previous user was selected, that user
     * is swapped for the new one, e.g. {5, 9} with user 5 changed to 8 gives {8, 9}. A new id of 0
     * or less only removes the old one, giving {9}. If the previous user wasn't selected, the
     * selection is left alone.
     */
    public void setUserId(long userId) {
        long previousId = this.userId;
        this.userId = userId;
        userIdSubject.onNext(userId);

        if (selectedUserIds.contains(previousId)) {
            HashSet<Long> newSet = new HashSet<>();
            newSet.addAll(selectedUserIds);
            newSet.remove(previousId);
            if (userId > 0) {
                newSet.add(userId);
            }
            setSelectedUserIds(newSet);
        }
    }

    public long getUserId() {
        return userId;
    }

    public long getOrganizationId() {
        return organizationId;
    }
}
