/*
 * Exercises the job details screen as reached by tapping the single row of the jobs list, for a
 * signed-in user with one job from 9:00 to 10:00 today. Each test opens the screen through
 * openFromList, then works one feature: closing and reopening, notes, map navigation, photos,
 * attachments or the timesheet. It checks the outcome in the provider tables through rowsOf, which
 * returns the job's rows in _id order. Activities the screen starts are built by hand from the
 * intents it recorded, and their results are handed back with receiveResult. waitFor covers work
 * the app finishes on background threads.
 */
package com.seltevia.dispatch;

import static com.seltevia.dispatch.AndroidSystem.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.seltevia.stubs.DispatchServer;
import com.sylarel.dispatch.provider.DataContract;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The job details screen as a tap on a job list row opens it, on rows put in through the
 * manifest's provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "rx.internal.util", shadows = AndroidSystem.RxJavaOffAndroid.class)
public class JobDetailsActivityTest {
    /**
     * resolver, rows and jobId are set again before each test by signInWithAJobToday.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentResolver resolver;
    private JobRows rows;
    private long jobId;

    /**
     * Creates one appointment for the signed-in user from 9:00 to 10:00 today in the default time
     * zone; its id scopes every later query.
     */
    @Before
    public void signInWithAJobToday() {
        resolver = app.getContentResolver();
        rows = JobRows.signIn(app, 42, "Anna");
        LocalDate today = LocalDate.now();
        jobId = rows.appointment(rows.userId, "Fix boiler",
                today.toDateTime(new LocalTime(9, 0)).getMillis(),
                today.toDateTime(new LocalTime(10, 0)).getMillis(), null);
    }

    // JOBS 6
    @Test
    public void aListRowTapShowsTheJobWithItsPagesAndLabels() throws Exception {
        // The label and its JobLabel link are written before the screen opens, so the summary page
        // shows the label when it loads.
        long labelId = insert(DataContract.Label.contentUri, "NAME", "Urgent", "COLOUR", "FF0000",
                "ORGANIZATION_ID", rows.organizationId, "LOCAL_STATE", 0);
        insert(DataContract.JobLabel.contentUri, "LABEL_ID", labelId, "JOB_ID", jobId,
                "ORGANIZATION_ID", rows.organizationId, "LOCAL_STATE", 0);

        JobDetailsActivity details = openFromList();

        assertEquals("Fix boiler", text(details, R.id.jobNameTextView));
        assertEquals("Fix boiler Street 1", text(details, R.id.jobDescriptionTextView));
        assertEquals(app.getString(R.string.close_job), text(details, R.id.changeStateText));
        ViewPager pager = (ViewPager) details.findViewById(R.id.data);
        // The pager has three pages in this order; page() relies on the notes page being at 1 and
        // the files page at 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Summary", pager.getAdapter().getPageTitle(0));
        assertEquals("Notes", pager.getAdapter().getPageTitle(1));
        assertEquals("Files", pager.getAdapter().getPageTitle(2));
        assertEquals(" Urgent ", text(pager, R.id.labels));
        // The expected text means the date is written as an ISO day followed by a 12-hour time
        // under the test's default locale.
        assertTrue(text(pager, R.id.date).startsWith(LocalDate.now().toString() + " 9:00 AM - "));
    }

    // JOBS 7
    @Test
    public void closingStopsTheRunningTimesheetAndReopeningAddsAnOpenAssignment() throws Exception {
        // The assignment's CREATED_AT is set to 8:00 today so the test can check that closing the
        // job leaves it unchanged.
        long createdAt = LocalDate.now().toDateTime(new LocalTime(8, 0)).getMillis();
        ContentValues created = new ContentValues();
        created.put("CREATED_AT", createdAt);
        resolver.update(DataContract.JobAssignment.contentUri, created, "JOB_ID = ?", new String[]{String.valueOf(jobId)});
        JobDetailsActivity details = openFromList();
        click(details, R.id.timesheet_playButton);
        View pause = details.findViewById(R.id.timesheet_pauseButton);
        // The timesheet request completes off the main thread, so the test waits for both the
        // "start" status row and the enabled pause button.
        waitFor(() -> "start".equals(timesheetStatus()) && pause.isEnabled());

        click(details, R.id.buttonChangeState);
        waitFor(details::isFinishing);

        // Closing updates the existing assignment rather than adding one: one row, with CLOSED_AT
        // set, LOCAL_STATE 1 and the original CREATED_AT.
        List<ContentValues> assignments = assignments();
        assertEquals(1, assignments.size());
        assertNotNull(assignments.get(0).getAsLong("CLOSED_AT"));
        assertEquals(1L, (long) assignments.get(0).getAsLong("LOCAL_STATE"));
        assertEquals(createdAt, (long) assignments.get(0).getAsLong("CREATED_AT"));
        // Closing also stops the running timesheet, which may happen after the activity has
        // finished, hence the wait.
        waitFor(() -> "stop".equals(timesheetStatus()));

        // The first screen has finished, so a fresh list and details pair is built; the button now
        // offers to reopen the job.
        JobDetailsActivity closed = openFromList();
        assertEquals(app.getString(R.string.reopen_job), text(closed, R.id.changeStateText));
        click(closed, R.id.buttonChangeState);
        waitFor(closed::isFinishing);

        assignments = assignments();
        // Reopening adds a second assignment, the newer row by _id and so index 1. It has no
        // CLOSED_AT, LOCAL_STATE 1, the signed-in user and PHASE "1".
        assertEquals(2, assignments.size());
        ContentValues reopened = assignments.get(1);
        assertNull(reopened.getAsLong("CLOSED_AT"));
        assertEquals(1L, (long) reopened.getAsLong("LOCAL_STATE"));
        assertEquals(rows.userId, (long) reopened.getAsLong("USER_ID"));
        assertEquals("1", reopened.getAsString("PHASE"));
    }

    // JOBS 8
    @Test
    public void aNoteWrittenInTheEditorIsStoredAndOpensInTheViewer() throws Exception {
        JobDetailsActivity details = openFromList();
        click(details, R.id.buttonNewNote);
        Intent toEditor = shadowOf(details).getNextStartedActivityForResult().intent;
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class, toEditor).setup().get();
        View send = editor.findViewById(R.id.buttonSend);
        // Send stays disabled while the note text is empty.
        assertFalse(send.isEnabled());

        ((TextView) editor.findViewById(R.id.editTextContent)).setText("  Gas valve replaced  ");
        // The text is padded with spaces; both the result extra and the stored CONTENT must be the
        // trimmed text.
        send.performClick();

        // No wait is used, so the note row is written and the editor finishes during the click
        // itself.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Gas valve replaced", shadowOf(editor).getResultIntent().getStringExtra("NoteText"));
        Cursor c = resolver.query(DataContract.Note.contentUri, null, "JOB_ID = ?",
                new String[]{String.valueOf(jobId)}, null);
        assertTrue(c.moveToFirst());
        assertEquals("Gas valve replaced", c.getString(c.getColumnIndexOrThrow("CONTENT")));
        assertEquals(rows.userId, c.getLong(c.getColumnIndexOrThrow("USER_ID")));
        assertEquals(1, c.getLong(c.getColumnIndexOrThrow("LOCAL_STATE")));
        // UPDATED_AT is kept so the viewer's date can be checked against it below.
        long updatedAt = c.getLong(c.getColumnIndexOrThrow("UPDATED_AT"));
        c.close();

        // Handing the result back lets the details screen reload its notes; position 1 is the
        // notes page.
        shadowOf(details).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        ListView notes = page(details, 1);
        waitFor(() -> notes.getAdapter().getCount() == 1);
        notes.performItemClick(null, 0, 0);
        Intent toViewer = shadowOf(details).getNextStartedActivity();
        NoteViewerActivity viewer = Robolectric.buildActivity(NoteViewerActivity.class, toViewer).setup().get();
        assertEquals("Gas valve replaced", text(viewer, R.id.noteValue));
        // The viewer formats the date with the default-locale date-time format.
        assertEquals(DateFormat.getDateTimeInstance().format(new Date(updatedAt)),
                text(viewer, R.id.noteDate));
    }

    // JOBS 10
    @Test
    public void navigateShowsTheJobOnTheMapAndStartsNavigationThere() throws Exception {
        JobDetailsActivity details = openFromList();
        click(details, R.id.buttonNavigate);
        Intent toMap = shadowOf(details).getNextStartedActivity();
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, toMap).setup().get();

        GoogleMap map = ((MapView) navigation.findViewById(R.id.mapView)).getMap();
        // The map shows one marker titled with the job name at the job place's coordinates, and
        // the camera starts centred on it.
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals("Fix boiler", marker.getTitle());
        assertEquals(52.5, marker.getPosition().latitude, 1e-9);
        assertEquals(13.4, marker.getPosition().longitude, 1e-9);
        assertEquals(marker.getPosition(), map.getCameraPosition().target);

        // The camera is moved to 0,0 first so that the recentring done by the marker button can be
        // seen.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(0, 0)));
        click(navigation, R.id.marker_button);
        assertEquals(marker.getPosition(), map.getCameraPosition().target);

        // Without a turn-by-turn app, any map app shows the place.
        click(navigation, R.id.navigate_button);
        // With no app registered for turn-by-turn navigation, a geo URI opens with the coordinates
        // and the job name, its space encoded as %20.
        Intent navigate = shadowOf(navigation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        assertEquals("geo:52.5,13.4?q=52.5,13.4(Fix%20boiler)", navigate.getData().toString());

        // Registering an activity for the google.navigation URI makes the same button send that
        // URI instead; only the data is compared.
        Intent turnByTurn = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=52.5,13.4"));
        ResolveInfo navigationApp = new ResolveInfo();
        navigationApp.activityInfo = new ActivityInfo();
        navigationApp.activityInfo.packageName = "com.example.navigation";
        navigationApp.activityInfo.name = "com.example.navigation.Navigate";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(turnByTurn, navigationApp);
        click(navigation, R.id.navigate_button);
        assertEquals(turnByTurn.getData(), shadowOf(navigation).getNextStartedActivity().getData());
    }

    // JOBS 9
    @Test
    public void aPickedPhotoIsCopiedIntoTheJobsStorageAndStoredAsAnAsset() throws Exception {
        // These bytes become the content of the picked media URI, so the stored copy can be
        // compared byte for byte.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, 4, 5};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(resolver).registerInputStream(picked, new ByteArrayInputStream(photo));
        JobDetailsActivity details = openFromList();
        click(details, R.id.buttonNewPhoto);
        Intent picker = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        // The picker result carries only the URI; copying runs in the background, so the test
        // waits for the Asset row.
        shadowOf(details).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

        waitFor(() -> rowsOf(DataContract.Asset.contentUri, jobId).size() == 1);
        ContentValues asset = rowsOf(DataContract.Asset.contentUri, jobId).get(0);
        assertEquals("image/jpeg", asset.getAsString("MIME_TYPE"));
        assertEquals(rows.organizationId, (long) asset.getAsLong("ORGANIZATION_ID"));
        assertEquals(1L, (long) asset.getAsLong("LOCAL_STATE"));
        File stored = new File(asset.getAsString("LOCAL_PATH"));
        // The copy must sit directly in the job's asset directory and hold exactly the picked
        // bytes.
        assertEquals(Utils.getJobAssetStorageDir(app, jobId), stored.getParentFile());
        assertArrayEquals(photo, Files.readAllBytes(stored.toPath()));
    }

    // JOBS 9
    @Test
    public void anAttachmentKnownByItsUrlIsDownloadedThenOpened() throws Exception {
        // A server started for this test only; the finally block stops it even when an assertion
        // fails.
        DispatchServer server = DispatchServer.start();
        try {
            String url = server.find("assets", 1).get("url").getAsString();
            // The asset row has a URL and file name but no local path, so opening it must download
            // the file first.
            insert(DataContract.Asset.contentUri, "URL", url, "FILE_NAME", "checklist.txt",
                    "MIME_TYPE", "text/plain", "JOB_ID", jobId, "ORGANIZATION_ID", rows.organizationId,
                    "LOCAL_STATE", 0);
            JobDetailsActivity details = openFromList();
            ListView files = page(details, 2);
            waitFor(() -> files.getAdapter().getCount() == 1);

            files.performItemClick(null, 0, 0);

            // A one-element array lets the lambda store the first started activity it sees while
            // the condition checks that it is not null.
            Intent[] opened = new Intent[1];
            waitFor(() -> (opened[0] = shadowOf(details).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
            assertEquals("text/plain", opened[0].getType());
            // The download lands in the job's asset directory under FILE_NAME, matches the
            // server's file 1 and was fetched by a GET on the URL's path.
            File local = new File(opened[0].getData().getPath());
            assertEquals(new File(Utils.getJobAssetStorageDir(app, jobId), "checklist.txt"), local);
            assertArrayEquals(server.file(1), Files.readAllBytes(local.toPath()));
            assertTrue(server.requests().contains("GET " + Uri.parse(url).getPath()));
        } finally {
            server.stop();
        }
    }

    // JOBS 11
    @Test
    public void theTimesheetStartsPausesAndStopsForTheJob() throws Exception {
        JobDetailsActivity details = openFromList();
        View play = details.findViewById(R.id.timesheet_playButton);
        View pause = details.findViewById(R.id.timesheet_pauseButton);
        View stop = details.findViewById(R.id.timesheet_stopButton);
        // Before any action, play is enabled and pause is disabled.
        assertTrue(play.isEnabled());
        assertFalse(pause.isEnabled());

        click(details, R.id.timesheet_playButton);
        waitFor(() -> "start".equals(timesheetStatus()) && pause.isEnabled() && !play.isEnabled());
        // The header shows the job name, then " - ", then the address of the job's place.
        waitFor(() -> "Fix boiler - Fix boiler Street 1".equals(text(details, R.id.ssp_view_nameAndPlace)));

        // The job moves to another place; a later change to the old place no longer shows.
        Uri job = ContentUris.withAppendedId(DataContract.Job.contentUri, jobId);
        // The old PLACE_ID is read before the job is moved, so the old place can be edited
        // afterwards.
        long oldPlace;
        try (Cursor c = resolver.query(job, new String[]{"PLACE_ID"}, null, null, null)) {
            c.moveToFirst();
            oldPlace = c.getLong(0);
        }
        ContentValues moved = new ContentValues();
        moved.put("PLACE_ID", rows.place("Depot", "2 Dock Road", "52.5", "13.4"));
        resolver.update(job, moved, null, null);
        waitFor(() -> "Fix boiler - 2 Dock Road".equals(text(details, R.id.ssp_view_nameAndPlace)));
        ContentValues renamed = new ContentValues();
        renamed.put("ADDRESS", "9 Old Street");
        resolver.update(ContentUris.withAppendedId(DataContract.Place.contentUri, oldPlace), renamed, null, null);
        // Nothing should change here, so there is no condition to wait for. A fixed sleep then an
        // idle give any stray update the chance to appear before the check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fix boiler - 2 Dock Road", text(details, R.id.ssp_view_nameAndPlace));

        click(details, R.id.timesheet_pauseButton);
        // Pausing sets the "pause" status, enables play again and disables pause; the clock text
        // then reports the pause.
        waitFor(() -> "pause".equals(timesheetStatus()) && play.isEnabled() && !pause.isEnabled());
        waitFor(() -> text(details, R.id.timesheet_clock).startsWith("You paused at "));

        click(details, R.id.timesheet_stopButton);
        waitFor(() -> "stop".equals(timesheetStatus()) && play.isEnabled() && !stop.isEnabled());

        // Events come back in _id order and must be start, pause, stop, each recorded for the
        // signed-in user.
        List<String> events = new ArrayList<>();
        for (ContentValues event : rowsOf(DataContract.TimesheetEvent.contentUri, jobId)) {
            events.add(event.getAsString("EVENT_TYPE"));
            assertEquals(rows.userId, (long) event.getAsLong("USER_ID"));
        }
        assertEquals(Arrays.asList("start", "pause", "stop"), events);
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void aTimesheetRequestThatFailsEndsItsProgress() throws Exception {
        // With the job row deleted after opening, starting the timesheet fails. The progress view
        // must hide again, play must stay enabled and no status row may exist.
        JobDetailsActivity details = openFromList();
        // The job is deleted meanwhile (as a sync does when the dispatcher deletes it), so the
        // timesheet cannot be started against it.
        resolver.delete(ContentUris.withAppendedId(DataContract.Job.contentUri, jobId), null, null);
        View progress = details.findViewById(R.id.timesheet_progress);

        click(details, R.id.timesheet_playButton);

        waitFor(() -> progress.getVisibility() == View.GONE);
        assertTrue(details.findViewById(R.id.timesheet_playButton).isEnabled());
        assertNull(timesheetStatus());
    }

    /**
     * Each call builds a fresh jobs list, waits for its one row to load, taps it and checks that
     * the intent targets JobDetailsActivity. It then builds the details screen and waits until its
     * data container is visible.
     */
    private JobDetailsActivity openFromList() throws Exception {
        JobsListActivity list = Robolectric.buildActivity(JobsListActivity.class).setup().get();
        ListView jobs = (ListView) list.findViewById(R.id.job_list);
        waitFor(() -> jobs.getAdapter().getCount() == 1);
        jobs.performItemClick(null, 0, 0);
        Intent toDetails = shadowOf(list).getNextStartedActivity();
        assertEquals(JobDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
        JobDetailsActivity details = Robolectric.buildActivity(JobDetailsActivity.class, toDetails).setup().get();
        waitFor(() -> details.findViewById(R.id.data_container).getVisibility() == View.VISIBLE);
        return details;
    }

    /**
     * The list of the notes (1) or files (2) page, once the pager has built that page.
     */
    private static ListView page(JobDetailsActivity details, int position) throws Exception {
        // ViewPager builds pages lazily, and its child order need not match page order. The page
        // is therefore found by its empty-view text, which differs between notes and files.
        ViewPager pager = (ViewPager) details.findViewById(R.id.data);
        pager.setCurrentItem(position);
        // Position 1 picks the no-notes text; any other position picks the no-files text.
        String empty = details.getString(position == 1 ? R.string.details_no_notes : R.string.details_no_files);
        ListView[] found = new ListView[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                TextView emptyView = (TextView) child.findViewById(R.id.details_empty);
                if (emptyView != null && empty.equals(emptyView.getText().toString())) {
                    found[0] = (ListView) child.findViewById(R.id.details_list);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Idles the main looper after the click, so work the click posts runs before the caller
     * checks.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Takes alternating key and value arguments. Number values are stored as long and anything
     * else is cast to String. Returns the new row's id.
     */
    private long insert(Uri uri, Object... keyValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value instanceof Number) {
                values.put((String) keyValues[i], ((Number) value).longValue());
            } else {
                values.put((String) keyValues[i], (String) value);
            }
        }
        return ContentUris.parseId(resolver.insert(uri, values));
    }

    private List<ContentValues> assignments() {
        return rowsOf(DataContract.JobAssignment.contentUri, jobId);
    }

    /**
     * Returns the EVENT_TYPE of the job's first status row, or null when the job has none.
     */
    private String timesheetStatus() {
        List<ContentValues> statuses = rowsOf(DataContract.TimesheetStatus.contentUri, jobId);
        return statuses.isEmpty() ? null : statuses.get(0).getAsString("EVENT_TYPE");
    }

    /**
     * Copies every column of each of the job's rows into ContentValues, ordered by _id, so callers
     * can index rows by age.
     */
    private List<ContentValues> rowsOf(Uri uri, long forJob) {
        List<ContentValues> result = new ArrayList<>();
        Cursor c = resolver.query(uri, null, "JOB_ID = ?", new String[]{String.valueOf(forJob)}, "_id");
        while (c.moveToNext()) {
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, values);
            result.add(values);
        }
        c.close();
        return result;
    }
}
