/*
 * Runs one two-way synchronisation pass between the local provider database and the dispatch
 * server. onPerformSync fixes the order: fetch an auth token, pull server changes since the saved
 * timestamp and apply them, push local edits, post new places, other created objects, labels,
 * timesheet events and assets, then pull again. Each step turns transformer output into
 * ContentProviderOperation batches applied through SyncDatabase and adds its counts to the shared
 * SyncResult stats. An exception from any step skips the remaining steps, and onPerformSync sorts
 * it into SyncResult by type.
 */
package com.sylarel.dispatch.sync;

import android.accounts.Account;
import android.accounts.AuthenticatorException;
import android.accounts.NetworkErrorException;
import android.accounts.OperationCanceledException;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SyncResult;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.accounts.AccountHelper;
import com.sylarel.dispatch.database.DatabaseException;
import com.sylarel.dispatch.database.SyncDatabase;
import com.sylarel.dispatch.events.SyncStatusEvent;
import com.sylarel.dispatch.net.DatabaseOperation;
import com.sylarel.dispatch.net.DispatchClient;
import com.sylarel.dispatch.net.ForbiddenException;
import com.sylarel.dispatch.net.ModelTransformer;
import com.sylarel.dispatch.net.PaymentRequiredException;
import com.sylarel.dispatch.net.models.DtoGetResponse;
import com.sylarel.dispatch.net.models.DtoPlace;
import com.sylarel.dispatch.net.models.DtoPostRequest;
import com.sylarel.dispatch.net.models.DtoPostResponse;
import com.sylarel.dispatch.net.models.DtoPutRequest;
import com.sylarel.dispatch.net.models.DtoResource;
import com.sylarel.dispatch.net.models.DtoSyncJobAsset;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.services.NotificationConstructor;
import com.sylarel.dispatch.timesheetevent.TimesheetEventItem;
import com.sylarel.dispatch.timesheetevent.TimesheetStatusItem;
import com.sylarel.dispatch.values.LocalState;
import com.sylarel.dispatch.values.Tuple2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpException;
import org.apache.http.auth.InvalidCredentialsException;
import org.joda.time.DateTimeUtils;

import retrofit.RetrofitError;

import rx.Observable;
import rx.android.app.Observables;
import rx.subjects.Subject;

/**
 * Define a sync adapter to synchronize the dispatch system with
 * a remote server.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter{

  private static final String TAG = "SyncAdapter";
  private final AccountHelper accountHelper;
  private final ModelTransformer transformer;
  private final SyncDatabase database;
  private final DispatchClient dispatchClient;
  private final Subject<SyncStatusEvent, SyncStatusEvent> syncStatusSubject;
  private final Dates dates;

  public SyncAdapter(
      Context context, final DispatchClient dispatchClient, final AccountHelper accountHelper,
      final SyncDatabase database, final Dates dates, final ModelTransformer transformer,
      final Subject<SyncStatusEvent, SyncStatusEvent> syncStatusSubject) {

    // true is the autoInitialize flag of AbstractThreadedSyncAdapter, so initialize-only sync
    // requests are handled by the base class instead of reaching onPerformSync.
    super(context, true);
    this.accountHelper = accountHelper;
    this.database = database;
    this.dispatchClient = dispatchClient;
    this.dates = dates;
    this.syncStatusSubject = syncStatusSubject;
    this.transformer = transformer;
  }

  @Override
  public void onPerformSync(
      Account account, Bundle bundle, String authority, ContentProviderClient providerClient,
      SyncResult syncResult) {

    Log.d(TAG, "onPerformSync");

    syncStatusSubject.onNext(new SyncStatusEvent("SYNC_STARTED"));


    // Declared outside the try so the auth catch blocks can invalidate it; if the token fetch
    // itself fails, it is still null when passed on.
    String authToken = null;
    try {
      authToken = accountHelper.blockingGetAuthToken(account);
      dispatchClient.setHeaderToken(authToken);

      Long lastUpdated;

      // The first pull runs before any push and uses the timestamp saved by the previous pass; the
      // response's creation time then becomes the new saved value.
      DtoGetResponse response = dispatchClient.getSync(accountHelper.getLastUpdated(account));

      lastUpdated = parseGet(response, syncResult);
      accountHelper.saveLastUpdated(account, lastUpdated);

      doPut(syncResult);

      doPostPlaces(syncResult);

      doPost(syncResult);

      doPostLabels(syncResult);

      doPostTimesheetEvents(syncResult);

      doPostAssets();

      // Reads the timestamp just saved, so this second pull asks only for what changed after the
      // first one, which can include the server's side of the pushes above.
      response = dispatchClient.getSync(accountHelper.getLastUpdated(account));
      lastUpdated = parseGet(response, syncResult);
      accountHelper.saveLastUpdated(account, lastUpdated);
      syncStatusSubject.onNext(new SyncStatusEvent("SYNC_COMPLETED"));

    } catch (PaymentRequiredException e) {
      // Payment-required, forbidden and invalid-credential failures are all handled the same way:
      // counted as auth exceptions, with the token used for this pass invalidated.
      Log.e(TAG, "Authentication failure", e);
      syncResult.stats.numAuthExceptions++;
      accountHelper.invalidateAuthToken(authToken);
    }catch (ForbiddenException e) {
      Log.e(TAG, "Authentication failure", e);
      syncResult.stats.numAuthExceptions++;
      accountHelper.invalidateAuthToken(authToken);
    } catch(InvalidCredentialsException e){
      Log.e(TAG, "Authentication failure", e);
      syncResult.stats.numAuthExceptions++;
      accountHelper.invalidateAuthToken(authToken);
    } catch (NetworkErrorException | HttpException | IOException | RemoteException |
        OperationCanceledException | OperationApplicationException | AuthenticatorException
        | RetrofitError e) {
      // Network, HTTP, provider and account-manager failures count as I/O exceptions, and the
      // token is kept.
      Log.e(TAG, "IO Failure", e);
      syncResult.stats.numIoExceptions++;

    } catch (SQLiteException | DatabaseException e){
      // Local database failures set the databaseError flag instead of a counter.
      Log.e(TAG, "Database Exception", e);
      syncResult.databaseError = true;
    } catch(Exception e){
      // Anything else is only logged and leaves syncResult unchanged.
      Log.e(TAG, "Unexpected exception", e);
    }
  }

  private void doPut(SyncResult syncResult)
      throws RetrofitError, HttpException, NetworkErrorException {

    Map<DataContract.Contract<?>, List<ContentValues>>
        updatedObjects = database.updatedObjects();

    DtoPutRequest updateRequest = transformer.dbModelToDtoPutModel(updatedObjects);
    // An empty request skips both the network call and the local batch.
    if(!updateRequest.isEmpty()){

      // Local rows are rewritten only once the server accepts the update; when putSync returns
      // false they are left as they are.
      if (dispatchClient.putSync(updateRequest)){

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (DatabaseOperation op : transformer.putModelToDatabaseOperation(updatedObjects)) {
          operations.add(op.operation());
        }
        database.applyOperations(operations);
        // Every resulting operation is counted as an update, whatever its kind.
        syncResult.stats.numUpdates += operations.size();
      }
    }

  }

  private void doPost(SyncResult syncResult)
      throws RetrofitError, HttpException, NetworkErrorException, RemoteException,
      OperationApplicationException {

    Map<DataContract.Contract<?>, List<ContentValues>>
        createdObjects = database.createdObjects();

    DtoPostRequest request = transformer.dbModelToDtoPostModel(createdObjects);
    if(!request.isEmpty()){
      // The response is turned into local operations by processPost, the same path used for
      // places, labels and timesheet events.
      DtoPostResponse response = dispatchClient.postSync(request);
      processPost(syncResult, response);
    }
  }

  private void doPostPlaces(SyncResult syncResult)
      throws RetrofitError, HttpException, NetworkErrorException,
      RemoteException, OperationApplicationException {

    List<ContentValues> places = database.createdPlaces();
    DtoPostRequest request = transformer.createNewPlacesRequest(places);
    if(!request.isEmpty()){
      DtoPostResponse response = dispatchClient.postSync(request);
      processPost(syncResult, response);
    }
  }

  private void doPostLabels(SyncResult syncResult) throws Exception{

    final Observable<DtoPostRequest> labelRequestObservable
        = transformer.createNewLabelRequest(database.loadJobLabels(), database.loadPlaceLabels());

    // Blocks until the first request is emitted; in RxJava first() fails with
    // NoSuchElementException if the observable completes empty.
    DtoPostRequest request = labelRequestObservable.toBlocking().first();
    if(!request.isEmpty()){
      DtoPostResponse response = dispatchClient.postSync(request);
      processPost(syncResult, response);
    }

  }


  private void doPostTimesheetEvents(SyncResult syncResult)
      throws RetrofitError, HttpException, NetworkErrorException, RemoteException,
      OperationApplicationException {
    List<ContentValues> events = database.createdTimesheetEvents();
    DtoPostRequest request = transformer.createNewTimesheetEventsRequest(events);
    if(!request.isEmpty()){
      DtoPostResponse response = dispatchClient.postSync(request);
      processPost(syncResult, response);
    }
  }

  private void processPost(SyncResult syncResult, DtoPostResponse response) {
    // Tallies are kept locally and added to syncResult only after the batch is applied, so an
    // apply that throws adds nothing.
    long inserts = 0, updates = 0, deletes = 0;
    ArrayList<ContentProviderOperation> providerOperations = new ArrayList<>();
    for (DatabaseOperation op : transformer.dtoPostModelToDatabaseOperations(response)) {

      providerOperations.add(op.operation());
      // An operation that is none of insert, update or delete is still applied but not counted.
      if(op.isInsert()){
        inserts++;
      } else if (op.isUpdate()) {
        updates++;
      } else if (op.isDelete()){
        deletes++;
      }
    }
    database.applyOperations(providerOperations);
    if (syncResult != null) {
      syncResult.stats.numDeletes += deletes;
      syncResult.stats.numInserts += inserts;
      syncResult.stats.numUpdates += updates;
    }
  }

  private void doPostAssets() throws Exception {

    ArrayList<ContentProviderOperation> providerOperations = new ArrayList<>();
    ExceptionCapture exception = new ExceptionCapture();
    // Each stored asset is converted, conversions that give null are dropped, the rest are posted
    // one by one, and each returned resource is mapped to a database operation; the subscriber
    // only collects operations, and errors go to the capture.
    database.loadAssets()
        .map(transformer::dbModelToDtoAsset)
        .filter(Observables.notNull())
        .flatMap(dto -> postAsset(dto, dispatchClient))
        .map(transformer::dtoAssetToDbOperation)
        .subscribe((DatabaseOperation op) -> providerOperations.add(op.operation()),
            (Throwable t) -> exception.capture(t));
    // Rethrows any error raised during the subscription before anything is applied, so one failed
    // upload leaves every asset operation of this pass unapplied, including those for uploads that
    // succeeded.
    exception.check();

    database.applyOperations(providerOperations);

  }

  /**
   * Wraps the blocking upload so a thrown exception becomes an error Observable, since the flatMap
   * lambda cannot throw checked exceptions.
   */
  private static Observable<Pair<ModelTransformer.AssetMetadata, DtoResource>> postAsset(
      Pair<ModelTransformer.AssetMetadata, DtoSyncJobAsset> dto, DispatchClient dispatchClient) {
    Observable<Pair<ModelTransformer.AssetMetadata, DtoResource>> out;
    try {
      final ModelTransformer.AssetMetadata data = dto.first;
      final DtoResource response = dispatchClient.postJobAsset(
          data.jobServerId(), dto.second);
      out = Observable.just(new Pair<>(data, response));
    } catch (Exception retrofitError) {
      out = Observable.error(retrofitError);
    }

    return out;
  }

  /**
   * Applies the server's update data to the local database and returns the
   * response's creation time.
   */
  private Long parseGet(DtoGetResponse response, SyncResult syncResult) throws Exception{

    String createdAt = response.getMeta().getCreatedAt();
    // Parsed before any operation is built, so if parsing throws, the pass stops without touching
    // the database.
    Long createdAtDate = dates.longParse(Dates.DateTime, createdAt);

    ArrayList<ContentProviderOperation> providerOperations = new ArrayList<>();
    ExceptionCapture exception = new ExceptionCapture();

    // Replace missing addresses with empty strings
    for(DtoPlace place : response.getPlaces()){
      if(place.getAddress() == null){
        place.setAddress("");
      }
    }

    if (response.getJobAssignments().size() > 0) {}

    NotificationConstructor.buildUpdateNotification(getContext(), response.getJobAssignments().size());

    // Collects (user id, job id) pairs that received a new halt event in this response; the set
    // merges repeats of the same pair.
    Set<Tuple2<Long, Long>> haltedItems = new HashSet<>();

    transformer.dtoGetModelToDbOperations(response)
        .subscribe((DatabaseOperation op) -> {
              if(op.isInsert()){
                syncResult.stats.numInserts++;
              }
              if(op.isUpdate()){
                syncResult.stats.numUpdates++;
              }
              if(op.isDelete()){
                syncResult.stats.numDeletes++;
              }
              // Only inserts into the timesheet event table are inspected, so updated or deleted
              // halt events add nothing here.
              if(op.isInsert() &&  DataContract.TimesheetEvent.contentUri.equals(op.operation().getUri())){

                final String eventType = op.values().getAsString("EVENT_TYPE");
                if("halt".equals(eventType)){

                  final Long userId = op.values().getAsLong("USER_ID");
                  final Long jobId = op.values().getAsLong("JOB_ID");
                  haltedItems.add(new Tuple2<>(userId, jobId));
                }
              }
              // Every operation goes into the batch, whether or not it was counted or inspected
              // above.
              providerOperations.add(op.operation());
            },
            (Throwable t) -> exception.capture(t));
    // Stops before the halt handling and the apply when the transformer's stream reported an
    // error.
    exception.check();

    // The extra start events are appended after the server's operations, so they reach
    // applyOperations in the same batch, behind them.
    addTimesheetOperationsForNewHalts(syncResult, haltedItems, providerOperations);

    database.applyOperations(providerOperations);


    return createdAtDate;
  }

  private void addTimesheetOperationsForNewHalts(SyncResult syncResult,
      Set<Tuple2<Long, Long>> haltedItems,
      ArrayList<ContentProviderOperation> providerOperations) {
    // Read before the batch is applied, so the statuses reflect the database as it stood before
    // this pull.
    final Map<Tuple2<Long, Long>, TimesheetStatusItem> statusItemMap =
        database.getCurrentTimesheetStatusItemsMap(true).toBlocking().first();
    for(Tuple2<Long,Long> userJob : haltedItems){
      final TimesheetStatusItem statusItem = statusItemMap.get(userJob);
      // A start event is added only for pairs whose current status is neither halt nor stop; for
      // example, a new halt for user 5 on job 12 with current status start yields one start event
      // for (5, 12), while a current status of stop yields none, and a pair with no status entry
      // is skipped.
      if(statusItem != null && !("halt".equals(statusItem.eventType())
          || "stop".equals(statusItem.eventType()))) {
        long timestamp = DateTimeUtils.currentTimeMillis();
        final ContentProviderOperation operation =
            new TimesheetEventItem(0L, statusItem.userId(), statusItem.jobId(),
                "start", timestamp, timestamp, null).toDatabaseOperation(LocalState.UPDATED).operation();
        providerOperations.add(operation);
        syncResult.stats.numInserts++;
      }
    }
  }

  /**
   * Records an error emitted by an observable so that it can be rethrown
   * once the subscription has finished.
   */
  static class ExceptionCapture{
    /**
     * Holds the most recent Exception; a later capture replaces an earlier one.
     */
    private Exception exception = null;

    private ExceptionCapture(){}

    public void capture(Throwable t){
      if(t instanceof Exception){
        exception = (Exception)t;
      }
    }

    public void check() throws Exception{
      if(exception != null){
        throw exception;
      }
    }
  }

}
