/*
 * Loads the organization's labels and saves a new place together with its chosen labels for the
 * session user. save checks its inputs, then builds one insert for the place plus one place-label
 * insert per selected label, each pointing back at the place insert. The whole list is applied to
 * the sync database in one batch, and each operation is then emitted in turn. Both streams pass
 * through transformers that the injected constructor takes from ioMain.
 */
package com.seltevia.dispatch;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.text.TextUtils;

import com.seltevia.entities.SessionUser;
import com.seltevia.entities.json.google.YNILocation;
import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.database.SyncDatabase;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.net.DatabaseOperation;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.utilities.DateUtilities;
import com.sylarel.dispatch.values.LocalState;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.android.app.Observables;

/**
 * Singleton-scoped, and every field is final, so the shared instance keeps no changing state.
 */
@Singleton
public class AddPlaceOperations {
  private final SessionManager sessionManager;
  private final SyncDatabase database;
  private final Observable.Transformer<DatabaseOperation, DatabaseOperation> transformer;
  private final DateUtilities dateUtilities;

  private final ViewDatabase viewDatabase;
  private final Observable.Transformer<ArrayList<ContentValues>, ArrayList<ContentValues>>
      labelsTransformer;

  @Inject
  public AddPlaceOperations(SessionManager sessionManager, ViewDatabase viewDatabase,
      SyncDatabase database, DateUtilities dateUtilities, Observables observables) {
    // ioMain is called once for each stream's element type; the second constructor lets other
    // transformers be passed in instead.
    this(sessionManager, viewDatabase, database, dateUtilities, observables.ioMain(),
        observables.ioMain());
  }

  public AddPlaceOperations(SessionManager sessionManager, ViewDatabase viewDatabase,
      SyncDatabase database, DateUtilities dateUtilities,
      Observable.Transformer<DatabaseOperation, DatabaseOperation> transformer,
      Observable.Transformer<ArrayList<ContentValues>, ArrayList<ContentValues>>
          labelsTransformer) {
    this.sessionManager = sessionManager;
    this.viewDatabase = viewDatabase;
    this.database = database;
    this.dateUtilities = dateUtilities;
    this.transformer = transformer;
    this.labelsTransformer = labelsTransformer;
  }

  /**
   * Load the available labels from the database.
   */
  public Observable<ArrayList<ContentValues>> loadLabels() {
    // The session is read when loadLabels is called, not on subscribe, because Observable.just
    // receives the already-fetched value.
    return Observable.just(sessionManager.getSession())
        .map(session -> session.getUser().getOrganizationId())
        .flatMap(viewDatabase::loadLabels)
        .compose(labelsTransformer);
  }

  /**
   * Save a single place and associate it with the selected labels.
   */
  public Observable<DatabaseOperation> save(String name, String address, YNILocation location,
      ArrayList<ContentValues> selectedLabels) {
    // Checks run in this order and the first failure comes back as an error stream rather than a
    // throw; a null or empty name fails, while an empty label list passes and saves the place
    // alone.
    if (TextUtils.isEmpty(name)) {
      return Observable.error(new IllegalArgumentException("Name cannot be empty"));
    } else if (TextUtils.isEmpty(address)) {
      return Observable.error(new IllegalArgumentException("Address cannot be empty"));
    } else if (location == null) {
      return Observable.error(new IllegalArgumentException("Location cannot be null"));
    } else if (selectedLabels == null) {
      return Observable.error(new IllegalArgumentException("Labels cannot be null"));
    }

    // user is subscribed both by combineLatest and through place, so the session-to-user map runs
    // once for each.
    Observable<SessionUser> user = Observable.just(sessionManager.getSession())
        .map(session -> session.getUser());

    // build the place content values from the session user
    Observable<ContentValues> place = user.map(
        sessionUser -> contentValues(name, address, location, sessionUser));

    // combine the user, the place values and the selected labels into the insert operations;
    // each place label row back-references the id of the place insert at index 0
    Observable<ArrayList<DatabaseOperation>> operations = Observable.combineLatest(user, place,
        Observable.just(selectedLabels),
        (sessionUser, placeValues, labelValues) -> {
            // The place insert sits at index 0, which every place-label back reference relies on.
            ContentProviderOperation operation = ContentProviderOperation.newInsert(DataContract.Place.contentUri)
                .withValues(placeValues)
                .build();

            // One slot for the place plus one per label; for example, three labels give four
            // operations.
            ArrayList<DatabaseOperation> placeLabelOperations = new ArrayList<>(
                labelValues.size() + 1);
            placeLabelOperations.add(new DatabaseOperation(placeValues, operation, DatabaseOperation.INSERT));

            for (ContentValues selectedLabel : labelValues) {
              ContentValues placeLabelValues = new ContentValues();
              placeLabelValues.put("LOCAL_STATE", LocalState.UPDATED);
              placeLabelValues.put("ORGANIZATION_ID", sessionUser.getOrganizationId());
              placeLabelValues.put("LABEL_ID", selectedLabel.getAsLong("_id"));
              // withValueBackReference fills PLACE_ID at apply time from the result of operation
              // 0, so the new place id need not be known here.
              ContentProviderOperation placeLabelSaveOp =
                  ContentProviderOperation.newInsert(DataContract.PlaceLabel.contentUri)
                      .withValues(placeLabelValues)
                      .withValueBackReference("PLACE_ID", 0)
                      .build();

              placeLabelOperations.add(new DatabaseOperation(placeLabelValues, placeLabelSaveOp,
                  DatabaseOperation.INSERT));
            }

            return placeLabelOperations;
          });

    // apply all operations in one batch to the sync database, then emit each operation
    return operations
        .map(operationList -> {
          // Operations are unwrapped in list order, keeping the place insert at index 0.
          ArrayList<ContentProviderOperation> databaseOperations = new ArrayList<>(
              operationList.size());

          for (DatabaseOperation operation : operationList) {
            databaseOperations.add(operation.operation());
          }

          // If applyOperations throws, map turns the exception into an error on the stream; its
          // return value is not read.
          database.applyOperations(databaseOperations);
          return operationList;
        })
        .flatMap(Observable::from)
        .compose(transformer);
  }

  /**
   * Builds the place row from the form values, the location's latitude and longitude and the
   * user's organization id; columns without a value yet are put as explicit nulls rather than left
   * out.
   */
  private ContentValues contentValues(String name, String address, YNILocation location,
      SessionUser user) {
    long organizationId = user.getOrganizationId();

    ContentValues placeValues = new ContentValues();
    placeValues.put("ADDRESS", address);
    placeValues.put("LATITUDE", location.getLat());
    placeValues.put("LONGITUDE", location.getLng());
    placeValues.put("NAME", name);
    placeValues.put("ORGANIZATION_ID", organizationId);
    placeValues.putNull("_id");
    placeValues.putNull("DELETED_AT");
    placeValues.put("LOCAL_STATE", LocalState.UPDATED);
    placeValues.putNull("SERVER_ID");
    placeValues.put("UPDATED_AT", dateUtilities.currentTimeInMillis());
    return placeValues;
  }
}
