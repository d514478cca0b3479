/*
 * Checks the sync GET path with no network. JSON strings are parsed by the app's Gson into a
 * DtoGetResponse, turned into DatabaseOperations by ModelTransformer, and applied by SyncDatabase.
 * Each row is then read back by its server id through the provider. setUp takes Gson and Dates
 * from the app graph and builds the transformer and SyncDatabase around one shared IdsDatabase,
 * which is how server ids get mapped to local _ids. Each test applies FIRST_GET and then a second
 * GET that deletes, adds or rejects records.
 */
package com.sylarel.dispatch.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.google.gson.Gson;
import com.seltevia.dispatch.AppComponent;
import com.seltevia.dispatch.SelteViaApplication;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.database.DatabaseModule;
import com.sylarel.dispatch.database.IdsDatabase;
import com.sylarel.dispatch.database.SyncDatabase;
import com.sylarel.dispatch.net.models.DtoGetResponse;
import com.sylarel.dispatch.provider.DataContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A sync GET body, parsed by the app's Gson, goes through ModelTransformer and SyncDatabase into
 * the provider's tables with every server id replaced by the local _id of its row.
 */
@RunWith(RobolectricTestRunner.class)
public class GetResponseTransformTest {

    /**
     * One quoted timestamp used for every *_at field, so it can be spliced straight into the JSON.
     */
    private static final String T = "\"2024-05-01T10:00:00.000Z\"";

    /**
     * Org 7, users 19-21, places 30-31, an Appointment job 41 at place 31, and 51 assigning it to
     * user 21. The extra users and places make the local _ids differ from table to table.
     */
    private static final String FIRST_GET = "{\"meta\":{\"created_at\":" + T + "},"
            + "\"organizations\":[{\"id\":7,\"name\":\"Acme\",\"city\":\"Leiden\",\"updated_at\":" + T + "}],"
            + "\"users\":[" + user(19) + "," + user(20) + "," + user(21) + "],"
            + "\"places\":[" + place(30, "9 Dock Rd", null) + "," + place(31, "1 Main St", null) + "],"
            + "\"jobs\":[{\"id\":41,\"type\":\"Appointment\",\"name\":\"Fix pump\",\"organization_id\":7,"
            + "\"status\":\"assigned\",\"phase\":\"Job\",\"begins_at\":" + T + ",\"place_id\":31,\"updated_at\":" + T + "}],"
            + "\"job_assignments\":[{\"id\":51,\"job_id\":41,\"user_id\":21,\"phase\":\"Job\",\"created_at\":" + T + "}]}";

    private ContentResolver resolver;
    private Gson gson;
    private Dates dates;
    private ModelTransformer transformer;
    private SyncDatabase syncDatabase;

    @Before
    public void setUp() {
        SelteViaApplication app = (SelteViaApplication) RuntimeEnvironment.getApplication();
        AppComponent graph = app.getAppGraph();
        gson = graph.provideGson();
        dates = graph.provideDates();
        resolver = app.getContentResolver();
        DatabaseModule databaseModule = new DatabaseModule(app);
        // The same IdsDatabase is handed to SyncDatabase and to the transformer, so ids recorded
        // when rows are stored can be resolved in later operations and later GETs.
        IdsDatabase idsDatabase = databaseModule.providesIdDatabase();
        syncDatabase = databaseModule.providesDatabase(idsDatabase);
        // NetworkModule is built directly rather than taken from the graph, so the transformer
        // uses this test's IdsDatabase.
        transformer = new NetworkModule(app).providesModelTransformer(dates, idsDatabase);
    }

    @Test
    public void getResponseIsStoredWithLocalIdsAndDeletesKnownRows() {
        sync(FIRST_GET);

        // row() finds each record by its server id; the assertions below then compare foreign keys
        // with the referenced rows' local _id.
        ContentValues org = row(DataContract.Organization, 7);
        ContentValues user = row(DataContract.User, 21);
        ContentValues place = row(DataContract.Place, 31);
        ContentValues job = row(DataContract.Job, 41);
        ContentValues assignment = row(DataContract.JobAssignment, 51);
        assertEquals("Leiden", org.getAsString("CITY"));
        assertEquals(org.getAsLong("_id"), user.getAsLong("ORGANIZATION_ID"));
        assertEquals("1 Main St", place.getAsString("ADDRESS"));
        // Rows that arrive from the server are stored with LOCAL_STATE 0.
        assertEquals(Long.valueOf(0), place.getAsLong("LOCAL_STATE"));
        assertEquals(org.getAsLong("_id"), job.getAsLong("ORGANIZATION_ID"));
        assertEquals(place.getAsLong("_id"), job.getAsLong("PLACE_ID"));
        assertNotEquals(Long.valueOf(31), job.getAsLong("PLACE_ID"));
        // BEGINS_AT is stored as epoch millis, the same value Dates parses from the timestamp
        // text.
        assertEquals(dates.longParse(Dates.DateTime, "2024-05-01T10:00:00.000Z"), job.getAsLong("BEGINS_AT"));
        assertEquals(job.getAsLong("_id"), assignment.getAsLong("JOB_ID"));
        assertEquals(user.getAsLong("_id"), assignment.getAsLong("USER_ID"));

        // Next GET: 51 is deleted; 53 assigns the already stored job 41, resolved from the table.
        sync("{\"meta\":{\"created_at\":" + T + "},\"job_assignments\":["
                + "{\"id\":51,\"job_id\":41,\"user_id\":21,\"phase\":\"Job\",\"created_at\":" + T + ",\"deleted_at\":" + T + "},"
                + "{\"id\":53,\"job_id\":41,\"user_id\":21,\"phase\":\"Estimate\",\"created_at\":" + T + "}]}");

        // A known record with deleted_at has its row removed. Record 53 still resolves job 41 and
        // user 21 even though this GET carries no jobs or users.
        assertNull(row(DataContract.JobAssignment, 51));
        ContentValues second = row(DataContract.JobAssignment, 53);
        assertEquals(job.getAsLong("_id"), second.getAsLong("JOB_ID"));
        assertEquals(user.getAsLong("_id"), second.getAsLong("USER_ID"));
        assertEquals("Estimate", second.getAsString("PHASE"));
        // Deleting an assignment leaves its job in place.
        assertNotNull(row(DataContract.Job, 41));
    }

    @Test
    public void rulesForUnwantedRecords() {
        sync(FIRST_GET);
        sync("{\"meta\":{\"created_at\":" + T + "},"
                // A deleted place is only updated: deleting it would cascade to its jobs.
                + "\"places\":[" + place(31, "2 New St", T) + "],"
                // A job of an unknown type is dropped, and with it its assignment.
                + "\"jobs\":[{\"id\":42,\"type\":\"Visit\",\"name\":\"x\",\"organization_id\":7,\"place_id\":31}],"
                + "\"job_assignments\":[{\"id\":52,\"job_id\":42,\"user_id\":21,\"created_at\":" + T + "},"
                // A record that is unknown and already deleted is not inserted.
                + "{\"id\":54,\"job_id\":41,\"user_id\":21,\"created_at\":" + T + ",\"deleted_at\":" + T + "}]}");

        // Place 31 came with deleted_at, yet it keeps its row with the new address, and job 41 at
        // that place survives.
        assertEquals("2 New St", row(DataContract.Place, 31).getAsString("ADDRESS"));
        assertNotNull(row(DataContract.Job, 41));
        assertNull(row(DataContract.Job, 42));
        assertNull(row(DataContract.JobAssignment, 52));
        assertNull(row(DataContract.JobAssignment, 54));
        // Assignment 51 is untouched because the second GET never mentions it.
        assertNotNull(row(DataContract.JobAssignment, 51));
    }

    /**
     * toList gathers all operations the transformer emits, and toBlocking().single() waits for
     * that one list; they are then applied in one call, in emitted order.
     */
    private void sync(String json) {
        DtoGetResponse response = gson.fromJson(json, DtoGetResponse.class);
        List<DatabaseOperation> operations =
                transformer.dtoGetModelToDbOperations(response).toList().toBlocking().single();
        syncDatabase.applyOperations(operations.toArray(new DatabaseOperation[0]));
    }

    /**
     * Returns every column of the row with that server id, or null when none exists;
     * try-with-resources closes the cursor.
     */
    private ContentValues row(DataContract.Contract<?> table, long serverId) {
        try (Cursor c = resolver.query(ContentUris.withAppendedId(table.serverUri, serverId),
                null, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, values);
            return values;
        }
    }

    private static String user(long id) {
        return "{\"id\":" + id + ",\"organization_id\":7,\"name\":\"U" + id + "\",\"role\":\"normal\",\"updated_at\":" + T + "}";
    }

    /**
     * deletedAt is spliced in raw: null yields a JSON null, and T yields a timestamp that marks
     * the place deleted.
     */
    private static String place(long id, String address, String deletedAt) {
        return "{\"id\":" + id + ",\"organization_id\":7,\"name\":\"P" + id + "\",\"address\":\"" + address + "\","
                + "\"latitude\":\"52.16\",\"longitude\":\"4.49\",\"updated_at\":" + T + ",\"deleted_at\":" + deletedAt + "}";
    }
}
