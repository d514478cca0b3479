/*
 * Helpers the sync process uses to move rows between the content provider and the server. Rows
 * waiting to be sent are read through each contract's post or put query URIs, and foreign keys in
 * a row are rewritten through an IDLookup. Server responses become DatabaseOperation objects that
 * update or delete local rows, either through the per-contract function map or through the put
 * helper. The map is built once when the class loads and cannot be changed afterwards.
 */
package com.sylarel.dispatch.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.seltevia.dispatch.Utils;
import com.sylarel.dispatch.net.DatabaseOperation;
import com.sylarel.dispatch.net.models.DtoResourcePostResponse;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.values.LocalState;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Func1;

public class SyncUtils {

	/**
	 * Maps each contract to the function that turns a post response into a local database
	 * operation.
	 */
	@SuppressWarnings("unchecked")
	public static final Map<DataContract.Contract, Func1<DtoResourcePostResponse, DatabaseOperation>> postResourceUpdateOperations;

	static {
		Map<DataContract.Contract, Func1<DtoResourcePostResponse, DatabaseOperation>> map = new HashMap<DataContract.Contract, Func1<DtoResourcePostResponse, DatabaseOperation>>();
		// Each contract in the processing order gets an update that records the server id; the
		// final loop variable lets each anonymous function capture its own contract.
		for (final DataContract.Contract contract : DataContract.processingOrder) {
			map.put(contract,
					new Func1<DtoResourcePostResponse, DatabaseOperation>() {
						@Override
						public DatabaseOperation call(
								DtoResourcePostResponse resource) {
							return postResourceToDbUpdateOperation(contract,
									resource);
						}
					});
		}
		// Put after the loop, so if Location is in the processing order its update function is
		// replaced: a posted Location response yields a delete of the temporary row instead.
		map.put(DataContract.Location,
				new Func1<DtoResourcePostResponse, DatabaseOperation>() {
					@Override
					public DatabaseOperation call(DtoResourcePostResponse resource) {
						return postResourceToDbDeleteOperation(DataContract.Location,
								resource);
					}
				});

		postResourceUpdateOperations = Collections.unmodifiableMap(map);
	}

	/**
	 * Replaces foreign key values in the given row with the ids found by the
	 * lookup. Returns the names of foreign keys that could not be resolved.
	 */
	public static Set<String> resolveIDFromSERVER_ID(
			final ContentResolver resolver,
			final DataContract.Contract<? extends DataContract.EntityColumns> contract,
			final ContentValues dataRow
	) {

		// A fresh lookup is built from the resolver on each call; callers resolving many rows can
		// build one lookup and pass it to resolveIds instead.
		final IDLookup lookup = IDLookup.createSERVERtoIDLookup(resolver);
		return resolveIDS(lookup, dataRow);
	}

	public static Set<String> resolveIds(final IDLookup lookup,
			final ContentValues dataRow) {
		return resolveIDS(lookup, dataRow);
	}

	private static Set<String> resolveIDS(final IDLookup lookup,
			final ContentValues dataRow) {
		final Set<String> resolveFailures = new HashSet<String>();

		// Only foreign keys listed in foreignKeysMap and present in the row are examined; each key
		// maps to the contract whose lookup translates its value.
		for (final Map.Entry<String, DataContract.Contract<? extends DataContract.EntityColumns>> contractEntry : DataContract.foreignKeysMap
				.entrySet()) {
			final String fkName = contractEntry.getKey();
			final DataContract.Contract<? extends DataContract.EntityColumns> contract = contractEntry.getValue();

			if (dataRow.containsKey(fkName)) {
				final long fkValue = dataRow.getAsLong(fkName);

				// Example: if the row holds a key with value 12 and the lookup has 12 for that
				// key's contract, the key is overwritten with the mapped value; if not, the row
				// keeps 12 and the key name is reported.
				if (lookup.containsKey(contract, fkValue)) {
					final long concreteServerId = lookup.get(contract,
							fkValue);
					dataRow.put(fkName, concreteServerId);
				} else {
					// not resolved due to missing data in database
					resolveFailures.add(fkName);
				}
			}
		}

		return resolveFailures;
	}

	private static List<ContentValues> selectForSend(
			final ContentResolver resolver, final DataContract.Contract<?> contract,
			final boolean forPost) {
		// The projection requests exactly the contract's declared columns; no selection or sort is
		// passed, so which rows come back is decided by the query behind the chosen URI.
		final String[] projection = contract.columnNames
				.toArray(new String[contract.columnNames.size()]);

		final Uri uri = forPost ? contract.selectForPostUri
				: contract.selectForPutUri;

		final Cursor cursor = resolver.query(uri, projection,
				null, null, null);
		Utils.checkCursor(cursor);

		// The cursor is closed in finally, even if converting it to ContentValues throws.
		try {
			return Utils.valuesListFromCursor(cursor);
		} finally {
			cursor.close();
		}
	}

	public static List<ContentValues> selectForPut(
			final ContentResolver resolver,
			final DataContract.Contract<?> contract) {
		return selectForSend(resolver, contract, false);
	}

	public static List<ContentValues> selectForPost(
			final ContentResolver resolver,
			final DataContract.Contract<?> contract) {
		return selectForSend(resolver, contract, true);
	}

	/**
	 * Generates {@link DatabaseOperation} updating object with temporary id to
	 * concrete server id assigned by server.
	 * 
	 * @throws IllegalArgumentException
	 *             if contract or resource is null
	 */
	private static <T extends DataContract.EntityColumns> DatabaseOperation postResourceToDbUpdateOperation(
			DataContract.Contract<T> contract, DtoResourcePostResponse resource) {

		if (contract == null) {
			throw new IllegalArgumentException("contract cannot be null");
		}

		if (resource == null) {
			throw new IllegalArgumentException("resource cannot be null");
		}

		// Example: a response with temporary id 17 and server id 4023 produces an update of
		// contentUri/17 setting SERVER_ID to 4023; the local row id 17 itself stays the same.
		final long temporaryId = Long.valueOf(resource
				.getTemporaryId());
		final long concreteId = resource.getId();

		// update object to set its real concrete id assigned by server and clear
		// local state
		final ContentValues contentValues = new ContentValues();
		contentValues.put("SERVER_ID", concreteId);

		// LOCAL_STATE is reset to NORMAL only for contracts whose column set is LocalStateColumns;
		// other contracts get only SERVER_ID.
		if (contract.columns instanceof DataContract.LocalStateColumns) {
			contentValues.put("LOCAL_STATE", LocalState.NORMAL);
		}

		ContentProviderOperation operation = ContentProviderOperation
				.newUpdate(
						ContentUris
								.withAppendedId(contract.contentUri,
										temporaryId)).withValues(contentValues)
				.build();

		return new DatabaseOperation(contentValues, operation,
				DatabaseOperation.UPDATE);
	}

	/**
	 * Generates {@link DatabaseOperation} deleting the object with the
	 * temporary id.
	 * 
	 * @throws IllegalArgumentException
	 *             if contract or resource is null
	 */
	private static <T extends DataContract.EntityColumns> DatabaseOperation postResourceToDbDeleteOperation(
			DataContract.Contract<T> contract, DtoResourcePostResponse resource) {
		if (contract == null) {
			throw new IllegalArgumentException("contract cannot be null");
		}

		if (resource == null) {
			throw new IllegalArgumentException("resource cannot be null");
		}

		final long temporaryId = Long.valueOf(resource
				.getTemporaryId());

		ContentProviderOperation operation = ContentProviderOperation
				.newDelete(
						ContentUris.withAppendedId(contract.contentUri,
								temporaryId)).build();

		// A delete carries no values, hence the null.
		return new DatabaseOperation(null, operation, DatabaseOperation.DELETE);
	}

	/**
	 * Generates {@link DatabaseOperation} updating object clearing its local
	 * state.
	 * 
	 * @throws IllegalArgumentException
	 *             if contract or resource is null
	 */
	public static <T extends DataContract.EntityColumns> DatabaseOperation putObjectToDbUpdateOperation(
			DataContract.Contract<T> contract, ContentValues resource) {

		if (contract == null) {
			throw new IllegalArgumentException("contract cannot be null");
		}

		if (resource == null) {
			throw new IllegalArgumentException("resource cannot be null");
		}

		// The row must hold a numeric _ID; that local id, not a server id, addresses the update.
		final long objectId = resource.getAsLong(BaseColumns._ID);

		final ContentValues contentValues = new ContentValues();
		// Unlike the post update, LOCAL_STATE is set here without checking whether the contract's
		// columns are LocalStateColumns, and SERVER_ID is left untouched.
		contentValues.put("LOCAL_STATE", LocalState.NORMAL);

		ContentProviderOperation operation = ContentProviderOperation
				.newUpdate(
						ContentUris.withAppendedId(contract.contentUri,
								objectId)).withValues(contentValues).build();

		return new DatabaseOperation(contentValues, operation, DatabaseOperation.UPDATE);
	}
}
