package com.sylarel.dispatch.database;

import android.content.ContentResolver;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.util.LongSparseArray;

import com.seltevia.dispatch.Utils;
import com.sylarel.dispatch.provider.DataContract;

import java.util.HashMap;
import java.util.Map;

/**
 * Database that holds relationships between ids on server and local.
 */
public class IdsDatabase {

    private final ContentResolver resolver;

    public IdsDatabase(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Load everything from the database to this point.
     *
     * @return a {@link IdsDatabase.Lookup}.
     */
    public IdsDatabase.Lookup load() {
        // Keys are SERVER_ID and values are _id, so the first map built is server-to-local and the
        // second local-to-server.
        return getLookups(resolver, "SERVER_ID", "_id");
    }

    /**
     * Gets a lookup for ids from {@param key} to {@param value} in {@param resolver}.
     *
     * @param resolver ContentResolver to use to make the queries.
     * @param key      Column to use as the key for mapping.
     * @param value    Column to use as the value for mapping.
     * @return a {@link IdsDatabase.Lookup}.
     */
    private static IdsDatabase.Lookup getLookups(ContentResolver resolver, String key, String value) {
        Map<DataContract.Contract<? extends DataContract.EntityColumns>, LongSparseArray<Long>> resultMap = new HashMap<>();
        Map<DataContract.Contract<? extends DataContract.EntityColumns>, LongSparseArray<Long>> reverseMap = new HashMap<>();
        // Every table in processingOrder gets its own pair of maps, even when empty, so lookups on
        // those tables never see a null map.
        for (final DataContract.Contract<? extends DataContract.EntityColumns> contract : DataContract.processingOrder) {
            final LongSparseArray<Long> idMap = new LongSparseArray<>();
            final LongSparseArray<Long> reverseIdMap = new LongSparseArray<>();
            final String[] projection = new String[]{key, value};
            // No selection, so every row of the table is read on each load.
            final Cursor c = resolver.query(contract.contentUri, projection, null, null, null);
            Utils.checkCursor(c);
            try {
                final int kdx = c.getColumnIndex(projection[0]);
                final int vdx = c.getColumnIndex(projection[1]);
                while (c.moveToNext()) {
                    final Long kid = c.getLong(kdx);
                    final Long vid = c.getLong(vdx);
                    // A repeated id overwrites the earlier entry, so with duplicate SERVER_ID or
                    // _id values only the last row read is kept.
                    reverseIdMap.put(vid, kid);
                    idMap.put(kid, vid);
                }
            } finally {
                // Runs even if reading a row throws, so the cursor is always closed.
                Utils.closeSafely(c);
            }
            reverseMap.put(contract, reverseIdMap);
            resultMap.put(contract, idMap);
        }
        return new IdsDatabase.Lookup(resultMap, reverseMap);
    }

    /**
     * Snapshot of the id pairs read by load(); later changes to the tables are not reflected.
     */
    public static class Lookup {
        private final Map<DataContract.Contract<? extends DataContract.EntityColumns>, LongSparseArray<Long>> serverToLocal;
        private final Map<DataContract.Contract<? extends DataContract.EntityColumns>, LongSparseArray<Long>> localToServer;

        public Lookup(Map<DataContract.Contract<? extends DataContract.EntityColumns>, LongSparseArray<Long>> serverToLocal, Map<DataContract.Contract<? extends DataContract.EntityColumns>, LongSparseArray<Long>> localToServer) {
            this.serverToLocal = serverToLocal;
            this.localToServer = localToServer;
        }

        /**
         *
         * Get the server id for local id local table.
         *
         * @param table     The {@link DataContract.Contract} (database table)
         * @param localId   The local id
         * @return the server id, if exists, else null.
         */
        public Long getServerId(@NonNull DataContract.Contract<? extends DataContract.EntityColumns> table, @NonNull Long localId) {
            final LongSparseArray<Long> localIds = localToServer.get(table);
            // Null both when the table was never loaded and when the id is absent.
            return localIds == null ? null : localIds.get(localId.longValue());
        }

        public boolean containsLocalId(@NonNull DataContract.Contract<? extends DataContract.EntityColumns> table, @NonNull Long localId) {
            final LongSparseArray<Long> localIds = localToServer.get(table);
            // Stored values are always non-null, so a null here means the id is not present.
            return localIds != null && localIds.get(localId.longValue()) != null;
        }

        /**
         * Get the local id for a server id in a table.
         *
         * @param table    The {@link DataContract.Contract} (database table)
         * @param serverId The server id
         * @return the local id, if exists, else null.
         */
        public Long getLocalId(@NonNull DataContract.Contract<? extends DataContract.EntityColumns> table, @NonNull Long serverId) {
            final LongSparseArray<Long> serverIds = serverToLocal.get(table);

            return serverIds == null ? null : serverIds.get(serverId.longValue());
        }

        public boolean containsServerId(@NonNull DataContract.Contract<? extends DataContract.EntityColumns> table, @NonNull Long serverId) {
            final LongSparseArray<Long> serverIds = serverToLocal.get(table);
            return serverIds != null && serverIds.get(serverId.longValue()) != null;
        }
    }
}
