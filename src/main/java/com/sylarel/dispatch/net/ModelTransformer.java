/*
 * Converts between locally stored rows held as ContentValues and the request and response models
 * exchanged with the server, in both directions. Outgoing rows first go through
 * SyncUtils.resolveIds with a local-to-server id lookup built from the content resolver, and are
 * then wrapped in request models. Jobs carry their own assignments, assets and notes nested inside
 * them. Responses become DatabaseOperation lists or streams that write server ids back; for
 * fetched data, server ids are mapped to local ids through the IdsDatabase lookup. Asset files
 * take a separate path: a row becomes a base64 upload paired with the ids needed to record the
 * returned server id.
 */
package com.sylarel.dispatch.net;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.seltevia.dispatch.Utils;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.database.DbUtils;
import com.sylarel.dispatch.database.IdsDatabase;
import com.sylarel.dispatch.net.models.DtoAssetAttributesPostRequest;
import com.sylarel.dispatch.net.models.DtoGetResponse;
import com.sylarel.dispatch.net.models.DtoJobAssignmentPostRequest;
import com.sylarel.dispatch.net.models.DtoJobAssignmentsAttributesPostRequest;
import com.sylarel.dispatch.net.models.DtoJobLabelPostRequest;
import com.sylarel.dispatch.net.models.DtoJobPostRequest;
import com.sylarel.dispatch.net.models.DtoJobPostResponse;
import com.sylarel.dispatch.net.models.DtoLocationPostRequest;
import com.sylarel.dispatch.net.models.DtoNoteAttributesPostRequest;
import com.sylarel.dispatch.net.models.DtoNotePostRequest;
import com.sylarel.dispatch.net.models.DtoPlaceLabelPostRequest;
import com.sylarel.dispatch.net.models.DtoPlacePostRequest;
import com.sylarel.dispatch.net.models.DtoPostRequest;
import com.sylarel.dispatch.net.models.DtoPostResponse;
import com.sylarel.dispatch.net.models.DtoPutRequest;
import com.sylarel.dispatch.net.models.DtoResource;
import com.sylarel.dispatch.net.models.DtoResourcePostResponse;
import com.sylarel.dispatch.net.models.DtoSyncJobAsset;
import com.sylarel.dispatch.net.models.DtoTimesheetEventPostRequest;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.sync.IDLookup;
import com.sylarel.dispatch.sync.SyncUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class ModelTransformer {
    private static final String TAG = ModelTransformer.class.getSimpleName();
    /**
     * Only used to reach the content resolver when building id lookups.
     */
    private final Context context;
    private final Dates dates;
    /**
     * Read only by dtoGetModelToDbOperations, which loads it once per call.
     */
    private final IdsDatabase database;

    public ModelTransformer(Context context, Dates dates, IdsDatabase database) {
        this.context = context;
        this.dates = dates;
        this.database = database;
    }

    // resolves ids and groups together items
    public DtoPostRequest dbModelToDtoPostModel(Map<DataContract.Contract<?>, List<ContentValues>> newObjects) {
        // Any of these may be null when the map has no entry for that contract.
        List<ContentValues> jobList = newObjects.get(DataContract.Job);
        List<ContentValues> jobAssignmentList = newObjects.get(DataContract.JobAssignment);
        List<ContentValues> assetList = newObjects.get(DataContract.Asset);
        List<ContentValues> noteList = newObjects.get(DataContract.Note);
        List<ContentValues> locationList = newObjects.get(DataContract.Location);

        ContentResolver contentResolver = context.getContentResolver();
        // One lookup serves every row converted in this call, nested or standalone.
        IDLookup lookup = IDLookup.createIDtoSERVERLookup(contentResolver);

        DtoPostRequest dtoPostRequest = new DtoPostRequest();

        // Jobs must be prepared first. prepareJobList removes each nested assignment, asset and
        // note from these shared lists, so the loops below send only items no job claimed. Assets
        // are never sent as a standalone section here.
        if (!Utils.isEmpty(jobList)) {
            List<DtoJobPostRequest> dtoJobList = prepareJobList(lookup, jobList, jobAssignmentList, assetList, noteList);

            dtoPostRequest.setJobs(dtoJobList);
        }
        if (!Utils.isEmpty(jobAssignmentList)) {
            List<DtoJobAssignmentPostRequest> preparedJobAssignmentList = new ArrayList<>();
            for (ContentValues jobAssignment : jobAssignmentList) {
                SyncUtils.resolveIds(lookup, jobAssignment);
                DtoJobAssignmentPostRequest dtoJobAssignment = new DtoJobAssignmentPostRequest(jobAssignment);
                preparedJobAssignmentList.add(dtoJobAssignment);
            }
            dtoPostRequest.setJobAssignments(preparedJobAssignmentList);
        }
        if (!Utils.isEmpty(noteList)) {
            List<DtoNotePostRequest> preparedNoteList = new ArrayList<>();
            for (ContentValues note : noteList) {
                SyncUtils.resolveIds(lookup, note);
                DtoNotePostRequest dtoNote = new DtoNotePostRequest(note);
                preparedNoteList.add(dtoNote);
            }
            dtoPostRequest.setNotes(preparedNoteList);
        }
        if (!Utils.isEmpty(locationList)) {
            List<DtoLocationPostRequest> preparedLocationList = new ArrayList<>();
            for (ContentValues location : locationList) {
                SyncUtils.resolveIds(lookup, location);
                DtoLocationPostRequest dtolocation = new DtoLocationPostRequest(location);
                preparedLocationList.add(dtolocation);
            }
            dtoPostRequest.setLocations(preparedLocationList);
        }

        return dtoPostRequest;
    }

    /**
     * Only the job assignment entry of the map is sent as an update; rows under other contracts
     * are ignored by this method.
     */
    public DtoPutRequest dbModelToDtoPutModel(Map<DataContract.Contract<?>, List<ContentValues>> modifiedObjects) {
        return new DtoPutRequest(modifiedObjects.get(DataContract.JobAssignment));
    }

    /**
     * Builds one request per job, nesting that job's assignments, assets and notes as attribute
     * models. A job is skipped when it lacks _id or PLACE_ID, and again when it lacks
     * ORGANIZATION_ID. The three child lists shrink as their items are matched, which keeps those
     * items out of the standalone sections of dbModelToDtoPostModel.
     */
    private static List<DtoJobPostRequest> prepareJobList(IDLookup lookup, List<ContentValues> jobValues, List<ContentValues> jobAssignmentValues, List<ContentValues> assetValues, List<ContentValues> noteValues) {
        List<DtoJobPostRequest> preparedJobs = new ArrayList<>();

        if (!Utils.isEmpty(jobValues)) {
            Log.i(TAG, "prepareJobList has at least one job to prepare");

            for (ContentValues job : jobValues) {
                // if the job is missing an _id or PLACE_ID then we shouldn't attempt to upload it.
                if (job.getAsLong("_id") == null || job.getAsLong("PLACE_ID") == null) continue;
                // Unboxing cannot fail here, because the check above already rejected a null _id.
                long jobId = job.getAsLong("_id");

                // Each call moves matching rows out of the given list into the returned one, so
                // each row ends up under at most one job.
                List<ContentValues> jobAssignmentsForJob = separateSubItems(jobId, jobAssignmentValues);
                List<ContentValues> assetsForJob = separateSubItems(jobId, assetValues);
                List<ContentValues> notesForJob = separateSubItems(jobId, noteValues);

                List<DtoJobAssignmentsAttributesPostRequest> dtoJobAssignments = new ArrayList<>();
                for (ContentValues jobAssignmentValue : jobAssignmentsForJob) {
                    SyncUtils.resolveIds(lookup, jobAssignmentValue);
                    DtoJobAssignmentsAttributesPostRequest dtoJobAssignment = new DtoJobAssignmentsAttributesPostRequest(jobAssignmentValue);
                    dtoJobAssignments.add(dtoJobAssignment);
                }

                List<DtoAssetAttributesPostRequest> dtoAssets = new ArrayList<>();
                for (ContentValues asset : assetsForJob) {
                    SyncUtils.resolveIds(lookup, asset);
                    DtoAssetAttributesPostRequest dtoAsset = new DtoAssetAttributesPostRequest(asset);
                    dtoAssets.add(dtoAsset);
                }

                List<DtoNoteAttributesPostRequest> dtoNotes = new ArrayList<>();
                for (ContentValues note : notesForJob) {
                    SyncUtils.resolveIds(lookup, note);
                    DtoNoteAttributesPostRequest dtoNote = new DtoNoteAttributesPostRequest(note);
                    dtoNotes.add(dtoNote);
                }

                // if the job is missing an ORGANIZATION_ID or PLACE_ID then we shouldn't attempt to upload it.
                if (job.getAsLong("ORGANIZATION_ID") == null || job.getAsLong("PLACE_ID") == null) continue;

                // resolve these ids so that the job body contains the server ids.
                long servOrgId = lookup.get(DataContract.Organization, job.getAsLong("ORGANIZATION_ID"));
                // Both foreign keys are overwritten in the job's ContentValues itself, so after
                // this the row holds server ids rather than local ones.
                long servPlaceId = lookup.get(DataContract.Place, job.getAsLong("PLACE_ID"));
                job.put("ORGANIZATION_ID", servOrgId);
                job.put("PLACE_ID", servPlaceId);

                DtoJobPostRequest dtoJob = new DtoJobPostRequest(job, dtoJobAssignments, dtoAssets, dtoNotes);
                preparedJobs.add(dtoJob);
            }
        }

        return preparedJobs;
    }

    /**
     * Go through the list of item content values and pick out the ones which match the job id.
     * Also remove them from the list.
     *
     * @param jobId      the job for which we need to find all the items
     * @param allItemsCv a list of all the items which need to be checked for proper matching
     */
    private static List<ContentValues> separateSubItems(long jobId, List<ContentValues> allItemsCv) {
        ArrayList<ContentValues> extractedCvs = new ArrayList<>();
        if (!Utils.isEmpty(allItemsCv)) {
            // The index advances only when nothing was removed, because remove(i) shifts the next
            // item into slot i. Example with JOB_ID values [5, 7, 5] and jobId 5: at i=0 the first
            // row is taken and the list becomes [7, 5]. i stays 0, 7 does not match, so i becomes
            // 1. The remaining 5 is then taken, leaving [7] and returning both rows with JOB_ID 5.
            for (int i = 0; i < allItemsCv.size(); ) {
                ContentValues itemCv = allItemsCv.get(i);
                // The null check runs first, so a row without JOB_ID stays in the list instead of
                // failing when its value is unboxed.
                if (itemCv.getAsLong("JOB_ID") != null && itemCv.getAsLong("JOB_ID") == jobId) {
                    extractedCvs.add(itemCv);
                    allItemsCv.remove(i);
                } else {
                    i++;
                }
            }
        }
        return extractedCvs;
    }

    /**
     * Produces one update operation per row for every contract in the map, following the map's key
     * iteration order.
     */
    public ArrayList<DatabaseOperation> putModelToDatabaseOperation(Map<DataContract.Contract<?>, List<ContentValues>> dtoPutModel) {
        ArrayList<DatabaseOperation> databaseOperations = new ArrayList<>();

        for (DataContract.Contract<?> contract : dtoPutModel.keySet()) {
            for (ContentValues object : dtoPutModel.get(contract)) {
                DatabaseOperation dbUpdateOperation = SyncUtils.putObjectToDbUpdateOperation(contract, object);
                databaseOperations.add(dbUpdateOperation);
            }
        }

        return databaseOperations;
    }

    /**
     * Operations are appended in a fixed order: places; then each job followed by its nested
     * assignments and notes; then standalone assignments, notes, timesheet events, job labels,
     * place labels and locations. Each section is converted by the function
     * SyncUtils.postResourceUpdateOperations holds for its contract. A null section is skipped.
     */
    public ArrayList<DatabaseOperation> dtoPostModelToDatabaseOperations(DtoPostResponse dtoPostResponse) {
        ArrayList<DatabaseOperation> databaseOperations;
        databaseOperations = new ArrayList<>();

        if (dtoPostResponse.getPlaces() != null) {
            Func1<DtoResourcePostResponse, DatabaseOperation> op = SyncUtils.postResourceUpdateOperations.get(DataContract.Place);
            for (DtoResourcePostResponse value : dtoPostResponse.getPlaces()) {
                databaseOperations.add(op.call(value));
            }
        }
        if (dtoPostResponse.getJobs() != null) {
            for (DtoJobPostResponse value : dtoPostResponse.getJobs()) {
                // A job's operation is added before the operations for its nested assignment and
                // note responses, which follow immediately after it.
                Func1<DtoResourcePostResponse, DatabaseOperation> op = SyncUtils.postResourceUpdateOperations.get(DataContract.Job);
                databaseOperations.add(op.call(value));

                if (value.getJobAssignments() != null) {
                    Func1<DtoResourcePostResponse, DatabaseOperation> jaOp = SyncUtils.postResourceUpdateOperations.get(DataContract.JobAssignment);
                    for (DtoResourcePostResponse jaValue : value.getJobAssignments()) {
                        databaseOperations.add(jaOp.call(jaValue));
                    }
                }

                if (value.getNotes() != null) {
                    Func1<DtoResourcePostResponse, DatabaseOperation> noteOp = SyncUtils.postResourceUpdateOperations.get(DataContract.Note);
                    for (DtoResourcePostResponse noteValue : value.getNotes()) {
                        databaseOperations.add(noteOp.call(noteValue));
                    }
                }
            }
        }
        if (dtoPostResponse.getJobAssignments() != null) {
            Func1<DtoResourcePostResponse, DatabaseOperation> jaOp = SyncUtils.postResourceUpdateOperations.get(DataContract.JobAssignment);
            for (DtoResourcePostResponse jaValue : dtoPostResponse.getJobAssignments()) {
                databaseOperations.add(jaOp.call(jaValue));
            }
        }
        if (dtoPostResponse.getNotes() != null) {
            Func1<DtoResourcePostResponse, DatabaseOperation> noteOp = SyncUtils.postResourceUpdateOperations.get(DataContract.Note);
            for (DtoResourcePostResponse noteValue : dtoPostResponse.getNotes()) {
                databaseOperations.add(noteOp.call(noteValue));
            }
        }
        if (dtoPostResponse.getTimesheetEvents() != null) {
            Func1<DtoResourcePostResponse, DatabaseOperation> timesheetEventOp = SyncUtils.postResourceUpdateOperations.get(DataContract.TimesheetEvent);
            for (DtoResourcePostResponse timesheetEventValue : dtoPostResponse.getTimesheetEvents()) {
                databaseOperations.add(timesheetEventOp.call(timesheetEventValue));
            }
        }
        if (dtoPostResponse.getJobLabels() != null) {
            Func1<DtoResourcePostResponse, DatabaseOperation> op = SyncUtils.postResourceUpdateOperations.get(DataContract.JobLabel);
            for (DtoResourcePostResponse value : dtoPostResponse.getJobLabels()) {
                databaseOperations.add(op.call(value));
            }
        }
        if (dtoPostResponse.getPlaceLabels() != null) {
            Func1<DtoResourcePostResponse, DatabaseOperation> op = SyncUtils.postResourceUpdateOperations.get(DataContract.PlaceLabel);
            for (DtoResourcePostResponse value : dtoPostResponse.getPlaceLabels()) {
                databaseOperations.add(op.call(value));
            }
        }
        if (dtoPostResponse.getLocations() != null) {
            Func1<DtoResourcePostResponse, DatabaseOperation> op = SyncUtils.postResourceUpdateOperations.get(DataContract.Location);
            for (DtoResourcePostResponse value : dtoPostResponse.getLocations()) {
                databaseOperations.add(op.call(value));
            }
        }

        return databaseOperations;
    }

    /**
     * Returns null when the file at LOCAL_PATH does not exist or Utils.readFileDataBase64 returns
     * null, so callers must check the result before uploading. LOCAL_PATH must be present, since
     * the File constructor throws NullPointerException for a null path.
     */
    public Pair<AssetMetadata, DtoSyncJobAsset> dbModelToDtoAsset(ContentValues asset) {
        Pair<AssetMetadata, DtoSyncJobAsset> pair = null;
        String filepath = asset.getAsString("LOCAL_PATH");
        File file = new File(filepath);
        if (file.exists()) {
            String base64fileString = Utils.readFileDataBase64(file);
            if (base64fileString != null) {
                String name = asset.getAsString("FILE_NAME");
                String mimeType = asset.getAsString("MIME_TYPE");
                Long jobId = asset.getAsLong("JOB_ID");
                Long serverId = asset.getAsLong("SERVER_ID");
                Long localId = asset.getAsLong("_id");

                DtoSyncJobAsset queuedAsset = new DtoSyncJobAsset();
                queuedAsset.setJobsAsset(base64fileString, name, mimeType);
                // The metadata travels beside the upload so the response can later be matched to
                // the local row in dtoAssetToDbOperation; its first value is the row's JOB_ID.
                AssetMetadata metadata = new AssetMetadata(jobId, serverId, localId);
                pair = new Pair<>(metadata, queuedAsset);
            } else {
                // failed to read the file into memory, don't bother trying to upload it.
            }
        }
        return pair;
    }

    /**
     * Uses only the local id from the metadata and the server id from the response. The update
     * writes that server id into the asset row addressed by the asset contentUri with the local id
     * appended.
     */
    public DatabaseOperation dtoAssetToDbOperation(Pair<AssetMetadata, DtoResource> pair) {
        AssetMetadata assetMetadata = pair.first;
        DtoResource dto = pair.second;

        Long localId = assetMetadata.localId();
        Long servId = dto.getServerId();

        ContentValues values = new ContentValues();
        // The same SERVER_ID goes both into these ContentValues and into the provider operation
        // built below, so the DatabaseOperation carries it in both forms.
        values.put("SERVER_ID", servId);

        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(DataContract.Asset.contentUri, localId));
        builder.withValue("SERVER_ID", servId);
        return new DatabaseOperation(values, builder.build(), DatabaseOperation.UPDATE);
    }

    /**
     * The lookup is loaded as soon as this method is called, but the stages below run only when
     * the stream is subscribed. Each collected item passes two filters, is expanded by flatMap
     * into zero or more items, gets local ids added, has foreign server ids replaced with local
     * ones, and becomes an operation. Null operations are dropped at the end.
     */
    public Observable<DatabaseOperation> dtoGetModelToDbOperations(DtoGetResponse response) {
        IdsDatabase.Lookup lookup = database.load();

        return GetResponseTransformerUtils

                .collect(response)
                .filter(GetResponseTransformerUtils.routes(lookup))
                .filter(GetResponseTransformerUtils.uselessGroups(lookup))
                .flatMap(GetResponseTransformerUtils.toDao(dates))
                .map(DbUtils.addLocalIds(lookup))
                .map(DbUtils.replaceForeignServerIdsWithLocalIds(lookup))
                .map(DbUtils.toDbOperation(lookup))
                .filter(operation -> operation != null);
    }


    /**
     * toList emits each list only when its source completes, and combineLatest emits once both
     * lists exist, so the result is a single request after both inputs finish. An input that
     * completes with no items still contributes an empty list.
     */
    public Observable<DtoPostRequest> createNewLabelRequest(Observable<ContentValues> jobLabels, Observable<ContentValues> placeLabels) {
        Observable<List<DtoJobLabelPostRequest>> jlObs = jobLabels.map(value -> new DtoJobLabelPostRequest(value)).toList();
        Observable<List<DtoPlaceLabelPostRequest>> plObs = placeLabels.map(value -> new DtoPlaceLabelPostRequest(value)).toList();

        return Observable.combineLatest(jlObs, plObs,
                (jlValues, plValues) -> {
                    DtoPostRequest dtoPostRequest = new DtoPostRequest();
                    dtoPostRequest.setJobLabels(jlValues);
                    dtoPostRequest.setPlaceLabels(plValues);
                    return dtoPostRequest;
                });
    }

    /**
     * Places are wrapped without id resolution, unlike timesheet events; the places list must not
     * be null.
     */
    public DtoPostRequest createNewPlacesRequest(List<ContentValues> places) {
        ArrayList<DtoPlacePostRequest> placeResources = new ArrayList<>();
        for (ContentValues place : places) {
            DtoPlacePostRequest dtoPlace = new DtoPlacePostRequest(place);
            placeResources.add(dtoPlace);
        }
        DtoPostRequest dtoPost = new DtoPostRequest();
        dtoPost.setPlaces(placeResources);

        return dtoPost;
    }

    /**
     * resolveIds hands back the same list it was given, so newTimesheetEvents itself holds the
     * resolved rows once this returns.
     */
    public DtoPostRequest createNewTimesheetEventsRequest(List<ContentValues> newTimesheetEvents) {
        ArrayList<DtoTimesheetEventPostRequest> timesheetRessources = new ArrayList<>();
        List<ContentValues> resolvedContentValues = resolveIds(newTimesheetEvents);
        for (ContentValues timesheetEvent : resolvedContentValues) {
            DtoTimesheetEventPostRequest dtoTimesheet = new DtoTimesheetEventPostRequest(timesheetEvent);
            timesheetRessources.add(dtoTimesheet);
        }
        DtoPostRequest dtoPost = new DtoPostRequest();
        dtoPost.setTimesheetEvents(timesheetRessources);

        return dtoPost;
    }

    /**
     * Returns the input list itself. Callers therefore see whatever SyncUtils.resolveIds did to
     * each entry.
     */
    public List<ContentValues> resolveIds(List<ContentValues> rawCVs) {
        // Builds a fresh lookup from the content resolver on every call.
        ContentResolver contentResolver = context.getContentResolver();
        IDLookup lookup = IDLookup.createIDtoSERVERLookup(contentResolver);

        for (ContentValues values : rawCVs) {
            SyncUtils.resolveIds(lookup, values);
        }

        return rawCVs;
    }

    /**
     * Ids carried alongside an asset upload; dtoAssetToDbOperation reads only localId from it.
     */
    public static class AssetMetadata {
        private final Long jobServerId, serverId, localId;

        public AssetMetadata(Long jobServerId, Long serverId, Long localId) {
            this.jobServerId = jobServerId;
            this.serverId = serverId;
            this.localId = localId;
        }

        public Long serverId() {
            return serverId;
        }

        public Long localId() {
            return localId;
        }

        public Long jobServerId() {
            return jobServerId;
        }
    }
}
