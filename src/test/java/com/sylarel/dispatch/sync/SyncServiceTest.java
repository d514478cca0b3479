/*
 * Signs in against a dispatch server that runs once for the class, then checks a two-way sync. The
 * first sync must bring in the assignments of the app's active date, read through the special
 * assignments URI and keyed by job name. It must also store a group's created_at as the parsed
 * time. One assignment is then closed locally with LOCAL_STATE 1, and the second sync must set
 * closed_at on the server, put the local state back to 0 and keep the close time.
 */
package com.sylarel.dispatch.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContentUris;
import android.database.Cursor;

import com.google.gson.JsonElement;
import com.seltevia.dispatch.AndroidSystem;
import com.seltevia.dispatch.SelteViaApplication;
import com.seltevia.dispatch.Utils;
import com.seltevia.stubs.DispatchServer;
import com.sylarel.dispatch.AssignmentDetail;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.accounts.SignInScreen;
import com.sylarel.dispatch.provider.DataContract;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server is started and stopped by static JUnit class hooks, so both syncs in the test talk to
 * the same server state.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    private static DispatchServer server;

    private final SelteViaApplication app = (SelteViaApplication) RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @BeforeClass
    public static void startServer() {
        server = SignInScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignInScreen.stopServer(server);
    }

    // JOBS 5
    @Test
    public void syncBringsTheServerJobsInAndSendsAJobClosedOnThePhone() throws Exception {
        Account account = SignInScreen.signIn(app, "anna@example.com", "anna-pass");
        // Each sync must finish without a reported error, or the later checks would read partial
        // data.
        assertFalse(AndroidSystem.sync(account).hasError());

        // Turns server user id 1 into the local row id, which the special assignments URI takes.
        long userId = localUserId(1);
        // Keyed by job name, so two assignments whose jobs share a name would collapse to one
        // entry and break the set comparison.
        Map<String, AssignmentDetail> today = assignmentsOfToday(userId);
        // Anna's jobs of today, and yesterday's meter reading still open (overdue).
        assertEquals(new HashSet<>(Arrays.asList("Boiler service", "Window survey", "Replace smoke alarm",
                "Meter reading")), today.keySet());
        // A group keeps the creation time the server sends under created_at, as every record does.
        try (Cursor group = resolver.query(ContentUris.withAppendedId(DataContract.Group.serverUri, 1),
                new String[] {"CREATED_AT"}, null, null, null)) {
            assertTrue(group.moveToFirst());
            // The server's created_at text is parsed with the DateTime format and must equal the
            // stored CREATED_AT in epoch milliseconds.
            assertEquals(Dates.it().longParse(Dates.DateTime, server.find("groups", 1).get("created_at").getAsString()),
                    Long.valueOf(group.getLong(0)));
        }

        // Closed on the phone the way the job details screen does it.
        long now = System.currentTimeMillis();
        // CLOSED_AT and UPDATED_AT get the same instant, and LOCAL_STATE 1 marks the row as
        // changed locally, which the next sync is expected to send.
        ContentValues closed = new ContentValues();
        closed.put("CLOSED_AT", now);
        closed.put("UPDATED_AT", now);
        closed.put("LOCAL_STATE", 1L);
        // The update addresses the local assignment id, not the server id.
        resolver.update(ContentUris.withAppendedId(DataContract.JobAssignment.contentUri,
                today.get("Boiler service").id()), closed, null, null);

        assertFalse(AndroidSystem.sync(account).hasError());

        // Server assignment 1 is expected to be the one just closed; after the upload its
        // closed_at must no longer be JSON null.
        JsonElement closedAt = server.find("job_assignments", 1).get("closed_at");
        assertFalse(closedAt.isJsonNull());
        // After the upload, the local state of the row must be back to 0.
        assertEquals(0, localState(today.get("Boiler service").id()));
        assertNotNull(assignmentsOfToday(userId).get("Boiler service").closedAt());
    }

    private Map<String, AssignmentDetail> assignmentsOfToday(long userId) {
        Map<String, AssignmentDetail> details = new HashMap<>();
        // Uses the app's current active date, so the result follows whatever date the app holds
        // when this runs.
        Cursor cursor = resolver.query(Utils.specialAssignmentsUri(userId, app.getActiveDate()),
                AssignmentDetail.PROJECTION, null, null, null);
        try {
            while (cursor.moveToNext()) {
                AssignmentDetail detail = AssignmentDetail.create(cursor);
                details.put(detail.jobName(), detail);
            }
        } finally {
            cursor.close();
        }
        return details;
    }

    private long localUserId(long serverId) {
        Cursor cursor = resolver.query(ContentUris.withAppendedId(DataContract.User.serverUri, serverId),
                new String[] {"_id"}, null, null, null);
        try {
            // Fails if no local user carries the given server id, as happens when the sync did not
            // bring that user in.
            assertTrue(cursor.moveToFirst());
            return cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    private int localState(long assignmentId) {
        Cursor cursor = resolver.query(ContentUris.withAppendedId(DataContract.JobAssignment.contentUri, assignmentId),
                new String[] {"LOCAL_STATE"}, null, null, null);
        try {
            // Fails if no assignment has that local id.
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
