/*
 * Loads, changes and stores the data behind one job assignment's detail view. It merges four
 * database queries into a ViewModel, downloads asset files, closes or reopens an assignment, and
 * saves pictures as new asset rows. Every method that returns an Observable checks its arguments
 * first and returns an error Observable instead of throwing, so failures reach the subscriber.
 * That work is subscribed on the io scheduler, with results delivered on the main thread. Writes
 * go to syncDatabase as ContentProviderOperations marked LocalState.UPDATED, and fresh results are
 * read back through viewDatabase.
 */
package com.seltevia.dispatch;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.seltevia.entities.SessionUser;
import com.sylarel.dispatch.AssignmentDetail;
import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.database.SyncDatabase;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.net.DatabaseOperation;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.timesheetevent.TimesheetController;
import com.sylarel.dispatch.timesheetevent.TimesheetStatusItem;
import com.sylarel.dispatch.utilities.DateUtilities;
import com.sylarel.dispatch.utilities.FileUtilities;
import com.sylarel.dispatch.utilities.Schedulers;
import com.sylarel.dispatch.values.LocalState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.android.app.Observables;

public class JobDetailsOperations {

    private final FileUtilities fileUtilities;
    private final DateUtilities dateUtilities;
    private final SessionManager sessionManager;
    private final SyncDatabase syncDatabase;
    private final ViewDatabase viewDatabase;

    private final Observables observables;
    private final Schedulers schedulers;
    private final TimesheetController timesheetController;

    @Inject
    public JobDetailsOperations(SessionManager sessionManager,
                                ViewDatabase viewDatabase,
                                SyncDatabase syncDatabase,
                                DateUtilities dateUtilities,
                                FileUtilities fileUtilities,
                                @NonNull TimesheetController timesheetController,
                                @NonNull Observables observables,
                                Schedulers schedulers) {

        this.sessionManager = sessionManager;
        this.viewDatabase = viewDatabase;
        this.syncDatabase = syncDatabase;
        this.dateUtilities = dateUtilities;
        this.fileUtilities = fileUtilities;
        this.timesheetController = timesheetController;
        this.observables = observables;
        this.schedulers = schedulers;
    }

    public ViewDatabase viewDatabase() {
        return viewDatabase;
    }

    public Observables observables() {
        return observables;
    }

    public TimesheetController timesheetController() {
        return timesheetController;
    }

    /**
     * One ViewModelBuilder is shared by all four query streams. Each stream stores its list in the
     * builder and emits the builder, so the combiner ignores its arguments and simply calls
     * build().
     */
    public Observable<ViewModel> load(AssignmentDetail assignmentDetail) {

        final Observable<ViewModel> observable;

        // A null detail is reported through onError when subscribed rather than thrown here,
        // matching the other methods of this class.
        if (assignmentDetail == null) {
            observable = Observable.error(new NullPointerException("AssignmentDetail cannot be null"));
        } else {

            final ViewModelBuilder viewModelBuilder = new ViewModelBuilder(assignmentDetail);

            // setAssets and setNotes return the builder and fit a method reference, while the
            // label setters return void and need the lambdas below.
            final Observable<ViewModelBuilder> assets =
                    viewDatabase.loadAssets(assignmentDetail)
                            .map(viewModelBuilder::setAssets);

            final Observable<ViewModelBuilder> notes =
                    viewDatabase.loadNotes(assignmentDetail)
                            .map(viewModelBuilder::setNotes);

            final Observable<ViewModelBuilder> jobLabels =
                    viewDatabase.loadJobLabels(assignmentDetail)
                            .map(contentValues -> {
                                viewModelBuilder.setJobLabels(contentValues);
                                return viewModelBuilder;
                            });

            final Observable<ViewModelBuilder> placeLabels =
                    viewDatabase.loadPlaceLabels(assignmentDetail)
                            .map(contentValues -> {
                                viewModelBuilder.setPlaceLabels(contentValues);
                                return viewModelBuilder;
                            });

            // combineLatest emits nothing until every one of the four sources has emitted at least
            // once, so build() finds all lists set. Any later emission from one source rebuilds
            // the whole model with the newest lists of all four.
            observable = Observable.combineLatest(
                    Arrays.asList(notes, assets, jobLabels, placeLabels),
                    o -> viewModelBuilder.build())
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.mainThread());
        }

        return observable;
    }

    /**
     * Needs the asset's URL and LOCAL_PATH entries. A null asset, or a missing or empty value for
     * either key, produces an error Observable without starting a download.
     */
    public Observable<File> downloadAsset(ContentValues asset) {

        final Observable<File> observable;

        if (asset == null) {
            observable = Observable.error(new NullPointerException("Asset cannot be null"));
        } else {

            final String url = asset.getAsString("URL");
            final String localPath = asset.getAsString("LOCAL_PATH");

            if (TextUtils.isEmpty(url)) {
                observable = Observable.error(new NullPointerException("Asset URL cannot be empty"));
            } else if (TextUtils.isEmpty(localPath)) {
                observable = Observable.error(new NullPointerException("Asset localPath cannot be empty"));
            } else {
                // Delegates to Utils.observeDownload with the URL, the local path and false,
                // moving its work to the io scheduler.
                observable = Utils.observeDownload(url, localPath, false)
                        .subscribeOn(schedulers.io())
                        .observeOn(schedulers.mainThread());
            }

        }

        return observable;
    }


    /**
     * The user is checked before the detail, so with both null the error names the user. The
     * single operation is built lazily inside map, so the timesheet check and any stop() happen at
     * subscription on the io scheduler, not when this method is called.
     */
    public Observable<AssignmentDetail> toggleCompletionState(AssignmentDetail assignmentDetail, SessionUser user) {

        final Observable<AssignmentDetail> observable;

        if (user == null) {
            observable = Observable.error(new NullPointerException("User cannot be null"));
        } else if (assignmentDetail == null) {
            observable = Observable.error(new NullPointerException("Assignment detail cannot be null"));
        } else {

            // Closes an open assignment (stopping its running timesheet) or reopens a closed one
            final Observable<ContentProviderOperation> ops = Observable.just(assignmentDetail)
                    .map(ad -> {

                        final ContentProviderOperation op;

                        // A null closedAt means the assignment is open. It is closed by updating
                        // its own row, looked up by the assignment id.
                        if (ad.closedAt() == null) {

                            final Uri uri = ContentUris.withAppendedId(DataContract.JobAssignment.contentUri,
                                    assignmentDetail.id());

                            final ContentValues values = closeJob(dateUtilities.currentTimeInMillis());

                            final TimesheetStatusItem statusItem = timesheetController.status();
                            // Stops only a timesheet that is running for this job. For example, a
                            // status whose jobId matches and whose eventType is neither "stop" nor
                            // "halt" triggers stop(). A null status, another job's status, or a
                            // "stop" or "halt" event leaves the timesheet untouched.
                            if (statusItem != null && statusItem.jobId() == ad.jobId() &&
                                    !"stop".equals(statusItem.eventType()) &&
                                    !"halt".equals(statusItem.eventType())) {
                                timesheetController.stop();
                            }

                            op = ContentProviderOperation.newUpdate(uri)
                                    .withValues(values)
                                    .build();

                        } else {

                            // Reopening inserts a new JobAssignment row instead of clearing
                            // CLOSED_AT on the old one, so the closed row stays in place.
                            final ContentValues values = reopenJob(
                                    user.getUserId(),
                                    ad,
                                    dateUtilities.currentTimeInMillis());

                            op = ContentProviderOperation.newInsert(DataContract.JobAssignment.contentUri)
                                    .withValues(values)
                                    .build();
                        }

                        return op;

                    });

            // reduce emits the gathered list only once the one-item source completes, so
            // applyOperations receives the whole batch in a single call.
            observable = ops.reduce(new ArrayList<ContentProviderOperation>(), (operations, contentProviderOperation) -> {
                operations.add(contentProviderOperation);
                return operations;
            })
                    .flatMap(contentProviderOperations -> {
                        // The write is applied before the reread is requested. The stream then
                        // emits whatever viewDatabase returns for this user and job.
                        syncDatabase.applyOperations(contentProviderOperations);
                        return viewDatabase.latestAssignmentDetailForJob(user.getUserId(), assignmentDetail.jobId());
                    })
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.mainThread());
        }

        return observable;
    }

    /**
     * The new row takes its job id and phase from the closed assignment. CREATED_AT, SEQUENCED_AT
     * and UPDATED_AT all share the same timestamp, and no CLOSED_AT is set.
     */
    private static ContentValues reopenJob(long userId, final AssignmentDetail assignmentDetail, long now) {

        final ContentValues values = new ContentValues();

        values.put("CREATED_AT", now);
        values.put("JOB_ID", assignmentDetail.jobId());
        values.put("PHASE", assignmentDetail.jobPhase());
        values.put("SEQUENCED_AT", now);
        values.put("USER_ID", userId);
        values.put("LOCAL_STATE", LocalState.UPDATED);
        values.put("UPDATED_AT", now);

        return values;
    }

    /**
     * Only these three columns are written, so an update built from them leaves every other column
     * of the row unchanged. CLOSED_AT and UPDATED_AT share one timestamp.
     */
    private static ContentValues closeJob(long currentTime) {

        final ContentValues values = new ContentValues();

        values.put("CLOSED_AT", currentTime);
        values.put("UPDATED_AT", currentTime);
        values.put("LOCAL_STATE", LocalState.UPDATED);

        return values;
    }


    /**
     * The image is first copied into the job's asset storage, and the copy is then compressed and
     * recorded. The organization id is read from the session when this method is called, not when
     * the stream is subscribed.
     */
    public Observable<DatabaseOperation> saveLocalPicture(Uri imageUri, AssignmentDetail assignmentDetail) {
        final Observable<DatabaseOperation> observable;

        if (imageUri == null) {
            observable = Observable.error(new NullPointerException("Image URI cannot be null"));
        } else if (assignmentDetail == null) {
            observable = Observable.error(new NullPointerException("Assignment detail cannot be null"));
        } else {
            final long organizationId = sessionManager.getSession().getUser().getOrganizationId();

            observable = fileUtilities.copyToJobAssetStorage(imageUri, assignmentDetail.jobId())
                        .compose(savePicture(assignmentDetail, organizationId))
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.mainThread());
        }

        return observable;
    }

    /**
     * Unlike saveLocalPicture, the given URI goes straight to compression and recording, without a
     * copy step.
     */
    public Observable<DatabaseOperation> saveCameraPicture(Uri imageUri, AssignmentDetail assignmentDetail) {

        final Observable<DatabaseOperation> observable;

        if (imageUri == null) {
            observable = Observable.error(new NullPointerException("Image URI cannot be null"));
        }    else if (assignmentDetail == null) {
            observable = Observable.error(new NullPointerException("Assignment detail cannot be null"));
        } else {
            final long organizationId = sessionManager.getSession().getUser().getOrganizationId();

            observable = Observable.just(imageUri)
                    .compose(savePicture(assignmentDetail, organizationId))
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.mainThread());
        }

        return observable;
    }

    /**
     * Each Uri passing through becomes one Asset insert. The lambda parameter named file is the
     * Uri returned by compressFile. The insert is applied inside map, so it runs on the
     * subscribing thread before the DatabaseOperation is emitted downstream.
     */
    private Observable.Transformer<Uri, DatabaseOperation> savePicture(AssignmentDetail assignmentDetail, long organizationId) {

        return observable ->
                observable.map(file ->
                        fileUtilities.compressFile(file, assignmentDetail.jobId()))
                .map(file -> {

                    ContentValues values = new ContentValues();
                    // The MIME type is always recorded as image/jpeg, whatever the source picture
                    // was.
                    values.put("MIME_TYPE", "image/jpeg");
                    // Both values come from the compressed Uri. For example, a path of
                    // /a/b/photo.jpg gives FILE_NAME photo.jpg and LOCAL_PATH /a/b/photo.jpg.
                    values.put("FILE_NAME", file.getLastPathSegment());
                    values.put("JOB_ID", assignmentDetail.jobId());
                    values.put("LOCAL_PATH", file.getPath());
                    values.put("ORGANIZATION_ID", organizationId);
                    values.put("LOCAL_STATE", LocalState.UPDATED);

                    final ContentProviderOperation op = ContentProviderOperation
                            .newInsert(DataContract.Asset.contentUri)
                            .withValues(values)
                            .build();

                    return new DatabaseOperation(values, op, DatabaseOperation.INSERT);
                })
                .map(databaseOperation -> {
                    syncDatabase.applyOperations(databaseOperation);
                    return databaseOperation;
                });
    }

    /**
     * Synchronous and without argument checks, so assignmentDetail must be non-null here.
     */
    public Uri getOutputFilenameForJob(AssignmentDetail assignmentDetail) {
        return fileUtilities.generateMediaFileUri(assignmentDetail.jobId());
    }

    /**
     * A mutable holder filled in by the streams in load. Every list stays null until its setter
     * runs. build() iterates placeLabels and jobLabels, so both must be set first, while assets
     * and notes are handed on exactly as stored.
     */
    static class ViewModelBuilder {
        private final AssignmentDetail detail;
        private List<ContentValues> assets;
        private List<ContentValues> notes;
        private List<ContentValues> placeLabels;
        private List<ContentValues> jobLabels;

        public ViewModelBuilder(AssignmentDetail assignmentDetail) {
            detail = assignmentDetail;
        }

        public ViewModel build() {
            final ArrayList<ContentValues> combinedLabels = new ArrayList<>();
            // Pair compares both members with equals, so a label counts as repeated only when both
            // name and colour match. For example, place label ("Urgent","red") followed by job
            // label ("Urgent","red") keeps only the place item, while a job label
            // ("Urgent","blue") is also kept. Repeats within the same list are dropped as well.
            final Set<Pair<String, String>> labels = new HashSet<>();

            // Place labels first, then job labels, skipping repeated name/colour pairs
            for (ContentValues item : placeLabels) {
                Pair<String, String> label = new Pair<>(item.getAsString("LABEL_NAME"),
                        item.getAsString("LABEL_COLOUR"));
                if (!labels.contains(label)) {
                    labels.add(label);
                    combinedLabels.add(item);
                }
            }

            for (ContentValues item : jobLabels) {
                Pair<String, String> label = new Pair<>(item.getAsString("LABEL_NAME"),
                        item.getAsString("LABEL_COLOUR"));
                if (!labels.contains(label)) {
                    labels.add(label);
                    combinedLabels.add(item);
                }
            }

            // The combined list keeps first-seen order, with the kept place labels ahead of the
            // kept job labels.
            return new ViewModel(detail, assets, notes, combinedLabels);
        }

        public ViewModelBuilder setAssets(List<ContentValues> assets) {
            this.assets = assets;
            return this;
        }

        public ViewModelBuilder setNotes(List<ContentValues> notes) {
            this.notes = notes;
            return this;
        }

        public void setPlaceLabels(List<ContentValues> placeLabels) {
            this.placeLabels = placeLabels;
        }

        public void setJobLabels(List<ContentValues> jobLabels) {
            this.jobLabels = jobLabels;
        }
    }

    /**
     * An immutable snapshot handed to subscribers of load. The lists are stored as given, without
     * copying, so changes to them by their owners show through the getters.
     */
    public static class ViewModel {

        private final AssignmentDetail detail;
        private final List<ContentValues> assets;
        private final List<ContentValues> notes;
        private final List<ContentValues> labels;

        public ViewModel(AssignmentDetail detail, List<ContentValues> assets, List<ContentValues> notes, List<ContentValues> labels) {
            this.detail = detail;
            this.assets = assets;
            this.notes = notes;
            this.labels = labels;
        }

        public List<ContentValues> assets() {
            return assets;
        }

        public List<ContentValues> notes() {
            return notes;
        }

        public List<ContentValues> labels() {
            return labels;
        }

        public AssignmentDetail details() {
            return detail;
        }
    }
}
