package com.sylarel.dispatch.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.seltevia.dispatch.Utils;
import com.sylarel.dispatch.net.DatabaseOperation;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.sync.SyncUtils;
import com.sylarel.dispatch.timesheetevent.TimesheetStatusItem;
import com.sylarel.dispatch.values.Tuple2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * A class which can be a facade into the database during synchronization.
 */
public class SyncDatabase {

	private static final String TAG = "SyncDatabase";

	private final ContentResolver resolver;
	private final IdsDatabase database;
	private final ObservableContentProvider observableContentProvider;

	SyncDatabase(final ContentResolver resolver, final IdsDatabase database) {
		this.resolver = resolver;
		this.database = database;
		this.observableContentProvider = new ObservableContentProvider(resolver);
	}

	/**
	 * The map always holds all six keys, and a list may be empty. SQLiteException is wrapped as
	 * DatabaseException.
	 */
	public Map<DataContract.Contract<?>, List<ContentValues>> createdObjects() throws DatabaseException {
		try {
			final Map<DataContract.Contract<?>, List<ContentValues>> objects = new HashMap<>(7);

			final List<ContentValues> jobList = SyncUtils.selectForPost(resolver, DataContract.Job);
			final List<ContentValues> placeList = SyncUtils.selectForPost(resolver, DataContract.Place);
			final List<ContentValues> jobAssignmentList = SyncUtils.selectForPost(resolver, DataContract.JobAssignment);
			final List<ContentValues> assetList = SyncUtils.selectForPost(resolver, DataContract.Asset);
			final List<ContentValues> noteList = SyncUtils.selectForPost(resolver, DataContract.Note);
			final List<ContentValues> locationList = SyncUtils.selectForPost(resolver, DataContract.Location);

			objects.put(DataContract.Job, jobList);
			objects.put(DataContract.Place, placeList);
			objects.put(DataContract.JobAssignment, jobAssignmentList);
			objects.put(DataContract.Asset, assetList);
			objects.put(DataContract.Note, noteList);
			objects.put(DataContract.Location, locationList);

			return objects;
		} catch (SQLiteException exception) {
			throw new DatabaseException("Failed to get all new objects", exception);
		}
	}

	public List<ContentValues> createdPlaces() throws DatabaseException {
		try {
			return SyncUtils.selectForPost(resolver, DataContract.Place);
		} catch (SQLiteException exception) {
			throw new DatabaseException("Failed to get new places", exception);
		}
	}

	public List<ContentValues> createdTimesheetEvents() throws DatabaseException {
		try {
			return SyncUtils.selectForPost(resolver, DataContract.TimesheetEvent);
		} catch (SQLiteException exception) {
			throw new DatabaseException("Failed to get new timesheet events", exception);
		}
	}

	public long getOrCreateTimesheetStatusId(long userId, long jobId) {
		// Matches rows on both user and job, sorts by REPORTED_AT descending and keeps one row, so
		// the latest row wins. Locale.US keeps %d digits ASCII inside the SQL.
		final Func0<TimesheetStatusItem> latestUserJobTimesheetItemFunc =
			() -> Utils.cursorToSingleOrDefault(TimesheetStatusItem::create,
				resolver.query(DataContract.TimesheetStatus.contentUri,
					TimesheetStatusItem.PROJECTION,
					String.format(Locale.US, "%s = %d AND %s = %d",
						"USER_ID", userId,
						"JOB_ID", jobId),
					null,
					String.format(Locale.US, "%s DESC LIMIT 1",
						"REPORTED_AT")
				), null);
		TimesheetStatusItem timesheetStatusItem = latestUserJobTimesheetItemFunc.call();
		// With no row for this user and job, a row with status "stop", zero timestamps and id 0 is
		// inserted so callers always get an id back.
		if (timesheetStatusItem == null) {
			timesheetStatusItem = new TimesheetStatusItem(0L, userId, jobId, "stop", 0L, 0L, 0L);
			ContentProviderResult[] operations = applyOperations(timesheetStatusItem.toContentProviderOperation());
			// The first batch result is taken as the inserted row; its URI's last path segment is
			// parsed as the new id, and a non-numeric segment throws NumberFormatException.
			return Long.parseLong(operations[0].uri.getLastPathSegment());
		}
		return timesheetStatusItem.id();
	}

	public Observable<ContentValues> loadAssets() {
		// The lookup is loaded once when the Observable is built, so every subscription reuses
		// that snapshot.
		final IdsDatabase.Lookup lookup = database.load();

		// Order matters: local ids are turned into server ids before the filter, so the filter
		// checks the translated values. Missing columns become null only after the filter, so a
		// row whose JOB_ID could not be translated is dropped instead of sent with a null.
		return selectForSend(DataContract.Asset, true)
			.map(toDao(DataContract.Asset))
			.map(DbUtils.replaceForeignLocalIdsWithServerIds(lookup))
			.filter(daoWithColumnsSet("JOB_ID"))
			.map(DbUtils.replaceMissingForeignColumnsWithNull())
			.map(pair -> pair.first.getValue());
	}

	public Observable<ContentValues> loadJobLabels() {
		final IdsDatabase.Lookup lookup = database.load();

		return selectForSend(DataContract.JobLabel, true)
			.map(toDao(DataContract.JobLabel))
			.map(DbUtils.replaceForeignLocalIdsWithServerIds(lookup))
			.filter(daoWithColumnsSet("JOB_ID", "ORGANIZATION_ID", "LABEL_ID"))
			.map(DbUtils.replaceMissingForeignColumnsWithNull())
			.map(pair -> pair.first.getValue());
	}

	public Observable<ContentValues> loadPlaceLabels() {
		final IdsDatabase.Lookup lookup = database.load();

		return selectForSend(DataContract.PlaceLabel, true)
			.map(toDao(DataContract.PlaceLabel))
			.map(DbUtils.replaceForeignLocalIdsWithServerIds(lookup))
			.filter(daoWithColumnsSet("PLACE_ID", "ORGANIZATION_ID", "LABEL_ID"))
			.map(DbUtils.replaceMissingForeignColumnsWithNull())
			.map(pair -> pair.first.getValue());
	}

	/**
	 * Apply operations in a batch.
	 *
	 * @param operations The operations to be applied.
	 * @return The result of the application.
	 * @throws DatabaseException Thrown by the signaling technique `throw new` when the update failed.
	 */
	public ContentProviderResult[] applyOperations(final ArrayList<ContentProviderOperation> operations) {
		try {
			// The authority must match the provider that serves DataContract URIs. Every failure,
			// including OperationApplicationException, is rethrown as DatabaseException. That type
			// must be unchecked, because this method declares no throws clause.
			return resolver.applyBatch("com.sylarel.dispatch.provider", operations);
		} catch (Exception exception) {
			throw new DatabaseException("Failed to apply batch operations", exception);
		}
	}

	/**
	 * Apply operations in a batch.
	 *
	 * @param operations The operations to be applied.
	 * @return The result of the application.
	 * @throws DatabaseException Thrown by the signaling technique `throw new` when the update failed.
	 */
	public ContentProviderResult[] applyOperations(final ContentProviderOperation... operations) {
		// applyBatch takes an ArrayList, and Arrays.asList does not return java.util.ArrayList, so
		// the list is copied.
		return applyOperations(new ArrayList<>(Arrays.asList(operations)));
	}

	public ContentProviderResult[] applyOperations(final DatabaseOperation... operations) {
		final ArrayList<ContentProviderOperation> operationArrayList = new ArrayList<>();
		// Order is kept, so operations that refer back to earlier results still line up.
		for (DatabaseOperation dbOp : operations) {
			operationArrayList.add(dbOp.operation());
		}
		return applyOperations(operationArrayList);
	}

	public Map<DataContract.Contract<?>, List<ContentValues>> updatedObjects() {
		try {
			final Map<DataContract.Contract<?>, List<ContentValues>> objects = new HashMap<>(2);

			final List<ContentValues> assignments = SyncUtils.selectForPut(resolver, DataContract.JobAssignment);

			objects.put(DataContract.JobAssignment, assignments);

			return objects;
		} catch (SQLiteException exception) {
			throw new DatabaseException("Failed to get updated objects", exception);
		}
	}

	/**
	 * Rx operator which returns a function which returns `true` whenever every specified column is NOT listed in the
	 * DAO's missing columns and holds a non-zero id in the DAO's values.
	 *
	 * @param columnNames All names of columns which have to be present in the values of the first object.
	 * @return A an Rx function which takes a pair of a DAO and the DAO's missing columns.
	 * The function assesses whether all requested columns are presents and returns `true`.
	 * Otherwise, the function returns `false`, signaling that the specific DAO can be ignored.
	 */
	private static Func1<? super Pair<DbUtils.Dao, DbUtils.MissingColumns>, Boolean> daoWithColumnsSet(
		final String... columnNames) {
		return pair -> {
			final DbUtils.MissingColumns missingColumns = pair.second;
			final ContentValues values = pair.first.getValue();

			for (String columnName : columnNames) {
				// A row passes only if every listed column is present, non-null and non-zero. For
				// example, JOB_ID = 0 drops the row.
				if (missingColumns.contains(columnName)) {
					return false;
				}

				final Long value = values.getAsLong(columnName);
				final boolean idIsSet = value != null && value != 0L;

				if (!idIsSet) {
					return false;
				}
			}

			return true;
		};
	}

	/**
	 * Rx map function which packs ContentValues into a DAO, implicitly packing the table in which results should be placed.
	 *
	 * @param table The table in which the result should eventually be placed.
	 * @return An Rx function which transforms ContentValues into a DAO.
	 */
	private static Func1<ContentValues, DbUtils.Dao> toDao(final DataContract.Contract<? extends DataContract.EntityColumns> table) {
		return values -> new DbUtils.Dao(table, values);
	}

	private Observable<ContentValues> selectForSend(
		final DataContract.Contract<?> contract,
		final boolean isForPost) {
		return Observable.create(new Observable.OnSubscribe<ContentValues>() {
			@Override
			public void call(final Subscriber<? super ContentValues> subscriber) {
				final String[] projection = contract.columnNames();
				final Uri uri;

				if (isForPost) {
					uri = contract.selectForPostUri;
				} else {
					uri = contract.selectForPutUri;
				}

				Cursor cursor = null;

				try {
					cursor = resolver.query(uri, projection, null, null, null);
					// A null cursor is treated like an empty result: the stream completes without
					// emitting any rows.
					if (cursor == null) {
						Log.i(TAG, "Nothing found for sending in " + contract.tableName);

						if (!subscriber.isUnsubscribed()) {
							subscriber.onCompleted();
						}

						return;
					}

					// Reading stops as soon as the subscriber unsubscribes. The check is repeated
					// before onNext because unsubscription can happen while a row is being copied.
					while (cursor.moveToNext() && !subscriber.isUnsubscribed()) {
						final ContentValues values = new ContentValues();
						DatabaseUtils.cursorRowToContentValues(cursor, values);
						if (!subscriber.isUnsubscribed()) {
							subscriber.onNext(values);
						}
					}

					if (!subscriber.isUnsubscribed()) {
						subscriber.onCompleted();
					}
				} catch (Exception exception) {
					// onError is delivered even when the subscriber has already unsubscribed.
					subscriber.onError(exception);
				} finally {
					// Runs on every path, including the early return for a null cursor.
					Utils.closeSafely(cursor);
				}
			}
		});
	}

	public Observable<Map<Tuple2<Long, Long>, TimesheetStatusItem>> getCurrentTimesheetStatusItemsMap(final boolean ascending) {
		return DbUtils.getCurrentTimesheetStatusItemsMap(observableContentProvider, ascending);
	}
}
