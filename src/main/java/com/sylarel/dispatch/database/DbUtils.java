/*
 * Turns rows received from the server into content provider operations, and reads the current
 * timesheet status items. A Dao pairs a table contract with the ContentValues of one row. The
 * Func1 factories rewrite foreign-key columns between server and local ids through an
 * IdsDatabase.Lookup, report the keys that could not be mapped, fill in the row's local _id, or
 * null out unmapped keys. DbOperationsConverter then maps each Dao and its missing columns to an
 * insert, update or delete. Its ObjectTracker gives each table and server id at most one operation
 * and lets later rows back-reference earlier ones.
 */
package com.sylarel.dispatch.database;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.sylarel.dispatch.net.DatabaseOperation;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.timesheetevent.TimesheetStatusItem;
import com.sylarel.dispatch.values.Tuple2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class DbUtils {

    /**
     * The values object is shared, not copied, so every function below that edits it changes the
     * Dao in place.
     */
    public static class Dao extends Pair<DataContract.Contract<? extends DataContract.EntityColumns>, ContentValues> {
        public Dao(DataContract.Contract<? extends DataContract.EntityColumns> first, ContentValues second) {
            super(first, second);
        }

        public DataContract.Contract<? extends DataContract.EntityColumns> getTable() {
            return first;
        }
        public ContentValues getValue() {
            return second;
        }
    }
    /**
     * Foreign-key column names whose id had no counterpart in the lookup.
     */
    public static class MissingColumns extends HashSet<String> {}

    /**
     * For each foreign-key column in DataContract.foreignKeysMap that the values contain, replaces
     * the server id with the referenced table's local id. Unknown ids stay in place and are listed
     * as missing. Example: server id 42 that the lookup maps to local id 7 becomes 7; if 42 is
     * unknown, the column keeps 42 and is reported.
     */
    public static Func1<Dao, Pair<Dao, MissingColumns>> replaceForeignServerIdsWithLocalIds(final IdsDatabase.Lookup lookup) {
        return new Func1<Dao, Pair<Dao, MissingColumns>>() {
            @Override
            public Pair<Dao, MissingColumns> call(Dao dao) {
                MissingColumns missingColumns = new MissingColumns();
                ContentValues value = dao.getValue();
                for (Map.Entry<String, DataContract.Contract<? extends DataContract.EntityColumns>> entry : DataContract.foreignKeysMap.entrySet()) {
                    String key = entry.getKey();
                    if (value.containsKey(key)) {
                        // getAsLong gives null for a null or non-numeric value, and that null goes
                        // to the lookup unchanged.
                        Long fk = value.getAsLong(key);
                        if (lookup.containsServerId(entry.getValue(), fk)) {
                            Long fkIdentifier = lookup.getLocalId(entry.getValue(), fk);
                            value.put(key, fkIdentifier);
                        } else {
                            missingColumns.add(key);
                        }
                    }
                }
                return new Pair<>(dao, missingColumns);
            }
        };
    }
    /**
     * The same walk in the upload direction: local ids become server ids, and unknown local ids
     * stay in place and are reported as missing.
     */
    public static Func1<Dao, Pair<Dao, MissingColumns>> replaceForeignLocalIdsWithServerIds(final IdsDatabase.Lookup lookup) {
        return new Func1<Dao, Pair<Dao, MissingColumns>>() {
            @Override
            public Pair<Dao, MissingColumns> call(Dao dao) {
                MissingColumns missingColumns = new MissingColumns();
                ContentValues value = dao.getValue();
                for (Map.Entry<String, DataContract.Contract<? extends DataContract.EntityColumns>> entry : DataContract.foreignKeysMap.entrySet()) {
                    String key = entry.getKey();
                    if (value.containsKey(key)) {
                        Long fk = value.getAsLong(key);
                        if (lookup.containsLocalId(entry.getValue(), fk)) {
                            Long fkIdentifier = lookup.getServerId(entry.getValue(), fk);
                            value.put(key, fkIdentifier);
                        } else {
                            missingColumns.add(key);
                        }
                    }
                }
                return new Pair<>(dao, missingColumns);
            }
        };
    }

    /**
     * Stores whatever getLocalId returns for the row's own SERVER_ID, without a containsServerId
     * check. The update path needs this _id to address the row.
     */
    public static Func1<Dao, Dao> addLocalIds(final IdsDatabase.Lookup lookup) {
        return new Func1<Dao, Dao>() {
            @Override
            public Dao call(Dao dao) {
                ContentValues value = dao.getValue();
                Long serverId = value.getAsLong("SERVER_ID");
                Long localId = lookup.getLocalId(dao.getTable(), serverId);
                value.put("_id", localId);
                return dao;
            }
        };
    }
    /**
     * Nulls every reported column but leaves the set unchanged. If this runs before the converter,
     * the converter looks up a null server id for those columns, so back references are found only
     * for a tracked null id.
     */
    public static Func1<Pair<Dao, MissingColumns>, Pair<Dao, MissingColumns>> replaceMissingForeignColumnsWithNull() {
        return new Func1<Pair<Dao,MissingColumns>, Pair<Dao, MissingColumns>>() {
            @Override
            public Pair<Dao, MissingColumns> call(Pair<Dao, MissingColumns> pair) {
                for (String column : pair.second) {
                    ContentValues value = pair.first.getValue();
                    value.putNull(column);
                }
                return pair;
            }
        };
    }

    /**
     * Maps each table and server id that got an operation to the number of operations created
     * before it, starting at 0. The converter uses that number as the back-reference index, so it
     * matches the operation's batch position only if operations are applied in creation order.
     */
    static class ObjectTracker {
        private final Map<DaoObject, Integer> objects;
        private Integer counter;

        public ObjectTracker() {
            objects = new HashMap<>();
            counter = 0;
        }

        public void put(DataContract.Contract<? extends DataContract.EntityColumns> table, Long serverId) {
            DaoObject daoObject = new DaoObject(table, serverId);
            objects.put(daoObject, counter++);
        }
        public boolean contains(DataContract.Contract<? extends DataContract.EntityColumns> table, Long serverId) {
            DaoObject daoObject = new DaoObject(table, serverId);
            return objects.containsKey(daoObject);
        }
        public Integer get(DataContract.Contract<? extends DataContract.EntityColumns> table, Long serverId) {
            DaoObject daoObject = new DaoObject(table, serverId);
            return objects.get(daoObject);
        }

    }

    /**
     * Key combining table and server id; equals and hashCode treat two nulls as equal.
     */
    private static class DaoObject {

        private final DataContract.Contract<? extends DataContract.EntityColumns> table;
        private final Long serverId;

        public DaoObject(DataContract.Contract<? extends DataContract.EntityColumns> table, Long serverId) {
            this.table = table;
            this.serverId = serverId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DaoObject daoObject = (DaoObject) o;

            if (table != null ? !table.equals(daoObject.table) : daoObject.table != null) return false;
            return !(serverId != null ? !serverId.equals(daoObject.serverId) : daoObject.serverId != null);

        }

        @Override
        public int hashCode() {
            int result = table != null ? table.hashCode() : 0;
            result = 31 * result + (serverId != null ? serverId.hashCode() : 0);
            return result;
        }
    }

    /**
     * Each call makes a new converter with its own tracker, so duplicate skipping and back
     * references only work across rows passed to the same converter.
     */
    public static Func1<Pair<Dao, MissingColumns>, DatabaseOperation> toDbOperation(IdsDatabase.Lookup lookup) {
        return new DbOperationsConverter(lookup);
    }

    public static class DbOperationsConverter implements Func1<Pair<Dao, MissingColumns>, DatabaseOperation> {

        private final IdsDatabase.Lookup lookup;
        private final ObjectTracker seen;

        public DbOperationsConverter(IdsDatabase.Lookup lookup) {
            this(lookup, new ObjectTracker());
        }

        DbOperationsConverter(IdsDatabase.Lookup lookup, ObjectTracker seen) {
            this.lookup = lookup;
            this.seen = seen;
        }

        /**
         * Places are updated when the lookup knows their server id and inserted otherwise,
         * whatever DELETED_AT holds. Other known rows are deleted when DELETED_AT is non-null and
         * updated otherwise. Unknown rows are inserted unless deleted. Returns null for an object
         * already handled and for a deleted object never stored locally, so callers must drop
         * nulls. Example: two Daos with server id 5 in one unknown table give an insert, then
         * null.
         */
        @Override
        public DatabaseOperation call(Pair<Dao, MissingColumns> data) {

            DatabaseOperation databaseOperation = null;

            Dao dao = data.first;
            DataContract.Contract<? extends DataContract.EntityColumns> table = dao.getTable();
            ContentValues contentValues = dao.getValue();

            Long serverId = contentValues.getAsLong("SERVER_ID");

            if (seen(table, serverId)) {

                // Skip it, an operation for this object was already created

            } else if (DataContract.Place.equals(table)) {

                if (lookup.containsServerId(table, serverId)) {
                    databaseOperation = createUpdateOperation(table, serverId, data);
                } else {
                    databaseOperation = createInsertOperation(table, serverId, data);
                }

            } else if (lookup.containsServerId(table, serverId)) {

                if (contentValues.getAsString("DELETED_AT") != null) {
                    databaseOperation = createDeleteOperation(table, serverId);
                } else {
                    databaseOperation = createUpdateOperation(table, serverId, data);
                }

            } else {

                if (contentValues.getAsString("DELETED_AT") == null) {
                    databaseOperation = createInsertOperation(table, serverId, data);
                }

            }

            return databaseOperation;
        }

        // Utility methods

        private boolean seen(DataContract.Contract<? extends DataContract.EntityColumns> table, Long serverId) {
            return seen.contains(table, serverId);
        }

        /**
         * Writes the values as they are, then points each unresolved foreign key at an earlier
         * operation for its referenced object, if one exists. When the batch is applied, that
         * column takes the earlier operation's result; for an earlier insert, this is the new
         * row's id.
         */
        private DatabaseOperation createInsertOperation(DataContract.Contract<? extends DataContract.EntityColumns> table, Long serverId, Pair<Dao, MissingColumns> data) {
            Dao dao = data.first;
            ContentValues contentValues = dao.getValue();
            Map<String, Integer> backReferences = getBackReferencesOrClearForeignKey(dao, data.second);

            // Database Insert
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(table.contentUri)
                    .withValues(contentValues);
            for (Map.Entry<String, Integer> col2ref : backReferences.entrySet()) {
                builder.withValueBackReference(col2ref.getKey(), col2ref.getValue());
            }

            // Recorded after building, so this object's number equals the count of operations
            // created before it.
            seen.put(table, serverId);

            return new DatabaseOperation(contentValues, builder.build(), DatabaseOperation.INSERT);
        }

        /**
         * Addresses the row by the _id that addLocalIds set. That value must be non-null, since
         * withAppendedId takes a primitive long. All values, _id and SERVER_ID included, are
         * written over the row.
         */
        private DatabaseOperation createUpdateOperation(DataContract.Contract<? extends DataContract.EntityColumns> table, Long serverId, Pair<Dao, MissingColumns> data) {
            Dao dao = data.first;
            ContentValues contentValues = dao.getValue();
            Map<String, Integer> backReferences = getBackReferencesOrClearForeignKey(dao, data.second);

            // Database Update
            Long _id = contentValues.getAsLong("_id");
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(table.contentUri, _id))
                    .withValues(contentValues);
            for (Map.Entry<String, Integer> col2ref : backReferences.entrySet()) {
                builder.withValueBackReference(col2ref.getKey(), col2ref.getValue());
            }

            seen.put(table, serverId);

            return new DatabaseOperation(contentValues, builder.build(), DatabaseOperation.UPDATE);
        }

        /**
         * Deletes through the server-id URI, so no local id is needed. The returned values carry
         * only SERVER_ID.
         */
        private DatabaseOperation createDeleteOperation(DataContract.Contract<? extends DataContract.EntityColumns> table, Long serverId) {
            seen.put(table, serverId);
            ContentValues contentValues = new ContentValues();
            contentValues.put("SERVER_ID", serverId);
            ContentProviderOperation operation = ContentProviderOperation.newDelete(ContentUris.withAppendedId(table.serverUri, serverId)).build();
            return new DatabaseOperation(contentValues, operation, DatabaseOperation.DELETE);
        }

        /**
         * For each missing column whose referenced object already has an operation in this
         * converter, returns that operation's number for a back reference. Otherwise it nulls the
         * column when the table reports it nullable. It leaves the unresolved id in place when the
         * table reports it not nullable or gives no answer.
         */
        private Map<String, Integer> getBackReferencesOrClearForeignKey(Dao dao, MissingColumns missingColumns) {
            ContentValues contentValues = dao.getValue();
            DataContract.Contract<? extends DataContract.EntityColumns> table = dao.getTable();
            Map<String, Integer> backReferences = new HashMap<>();
            for (String column : missingColumns) {
                Long fkServerId = contentValues.getAsLong(column);
                DataContract.Contract<? extends DataContract.EntityColumns> fkTable = getContract(column);
                Integer fkRef = seen.get(fkTable, fkServerId);
                if (fkRef != null) {
                    backReferences.put(column, fkRef);
                } else {
                    Boolean columnNullable = table.columnNullable(column);
                    if (columnNullable != null && columnNullable) {
                        contentValues.putNull(column);
                    }
                }
            }
            return backReferences;
        }

        private static DataContract.Contract<? extends DataContract.EntityColumns> getContract(String foreignKey) {
            return DataContract.foreignKeysMap.get(foreignKey);
        }
    }

    /**
     * Watches the timesheet status provider, sorted by REPORTED_AT then _id, both in the chosen
     * direction, and keeps only the first emission. That emission is an inner observable of items
     * built from cursor rows, so later changes are not delivered. The _id tie-break fixes the
     * order of items with equal REPORTED_AT.
     */
    static Observable<Observable<TimesheetStatusItem>> getCurrentTimesheetStatusItems(ObservableContentProvider observableContentProvider, boolean ascending) {
        String order = ascending ? "ASC" : "DESC";
        return observableContentProvider.watchProvider(
                new Func1<Cursor, TimesheetStatusItem>() {
                    @Override
                    public TimesheetStatusItem call(Cursor cursor) {
                        return TimesheetStatusItem.create(cursor);
                    }
                },
                TimesheetStatusItem.contentUri,
                TimesheetStatusItem.PROJECTION,
                null,
                null,
                String.format(Locale.US, "%s %s, %s %s", "REPORTED_AT", order, "_id", order),
                true)
                .first();
    }

    /**
     * Keys each item of the first snapshot by user id and job id. When keys collide, toMap keeps
     * the last item emitted. Example: two items for the same user and job, ascending, keep the
     * later-reported one; descending keeps the earlier one.
     */
    static Observable<Map<Tuple2<Long, Long>, TimesheetStatusItem>> getCurrentTimesheetStatusItemsMap(ObservableContentProvider observableContentProvider, boolean ascending) {
        return getCurrentTimesheetStatusItems(observableContentProvider, ascending)
                .flatMap(new Func1<Observable<TimesheetStatusItem>, Observable<Map<Tuple2<Long, Long>, TimesheetStatusItem>>>() {
                    @Override
                    public Observable<Map<Tuple2<Long, Long>, TimesheetStatusItem>> call(Observable<TimesheetStatusItem> timesheetStatusItemObservable) {
                        return timesheetStatusItemObservable.toMap(new Func1<TimesheetStatusItem, Tuple2<Long, Long>>() {
                            @Override
                            public Tuple2<Long, Long> call(TimesheetStatusItem timesheetStatusItem) {
                                return new Tuple2<>(timesheetStatusItem.userId(), timesheetStatusItem.jobId());
                            }
                        });
                    }
                });
    }
}
