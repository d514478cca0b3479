/*
 * Drives the add-job form end to end under Robolectric. It seeds a signed-in user, opens the form
 * from the tabs screen, fills every section through the real dialogs and child activities, saves,
 * and checks the rows that the next sync would post. A second test recreates the form while each
 * picker is open and checks that a later pick still lands. Child activities are built by hand from
 * the intents the form starts, and their results are fed back through the shadow, so no real
 * activity stack is involved. Work posted to the main looper is flushed with idle(), and steps
 * that depend on the database are polled with waitFor.
 */
package com.seltevia.dispatch;

import static com.seltevia.dispatch.AndroidSystem.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.seltevia.entities.json.google.Prediction;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.sync.SyncUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * JOBS 12: add a job from the tabs' add button, with every part of the form, and save it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidSystem.RealTabHost.class, AndroidSystem.RealTabSpec.class,
        AndroidSystem.RealTabActivity.class, AndroidSystem.NoSdkSandbox.class})
public class AddJobActivityTest {
    // The test application. JobRows seeds rows through it, and the test reads them back through
    // its resolver.
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savesJobAssignmentsNotesLabelsAndPhotos_pickedForTheNextSyncsPost() throws Exception {
        // Seeds Anna's sign-in. rows exposes the resolver, organizationId and userId that are read
        // below.
        JobRows rows = JobRows.signIn(app, 42, "Anna");
        // A second user in the same organization, so the users dialog lists two entries.
        long bert = JobRows.user(rows.resolver, rows.organizationId, 43, "Bert");
        long labelId = AddPlaceActivityTest.label(rows, "Urgent");
        // A local place whose row id is later given to the search screen inside a prediction.
        long depotId = rows.place("Harbour Depot", "1 Harbour Road, Bristol", "51.449", "-2.598");

        // Starts from the launcher intent, so the tabs screen is set up as on a real launch.
        TabbedActivity tabs = Robolectric.buildActivity(TabbedActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        tabs.findViewById(R.id.tab_add_job).performClick();
        // The form is built from the intent that the add button started, because Robolectric does
        // not launch it.
        AddJobActivity form = Robolectric.buildActivity(AddJobActivity.class,
                shadowOf((Activity) tabs).getNextStartedActivity()).setup().get();
        ShadowActivity shadowForm = shadowOf(form);

        ((EditText) form.findViewById(R.id.shortName)).setText("Fix the boiler");

        // Both dates are the same day, so the job spans 9:00 to 10:30 of it, as the asserts on
        // BEGINS_AT and ENDS_AT check.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        pickDate(form, R.id.dateButton, tomorrow);
        pickDate(form, R.id.dateButtonEnd, tomorrow);
        pickTime(form, R.id.startTimeButton, 9, 0);
        pickTime(form, R.id.endTimeButton, 10, 30);

        // Location: the search screen the location button starts, with a local place chosen.
        click(form, R.id.locationButton);
        // Captures the search request so its result can be fed back to the form under the same
        // intent.
        ShadowActivity.IntentForResult search = shadowForm.getNextStartedActivityForResult();
        ActivityController<LocationSearchActivity> searchScreen =
                Robolectric.buildActivity(LocationSearchActivity.class, search.intent).setup();
        Prediction chosen = new Prediction();
        chosen.setPlaceId(String.valueOf(depotId));
        // Built with the depot's row id and scope APP, then sent to the search screen as JSON in a
        // VIEW intent's data uri.
        chosen.setScope("APP");
        searchScreen.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse(SelteViaApplication.instance.getAppGraph().provideGson().toJson(chosen))));
        GoogleMap map = ((MapFragment) searchScreen.get().getFragmentManager().findFragmentById(R.id.map)).getMap();
        // Markers appear asynchronously, so the test polls until the map shows one. Clicking that
        // marker's info window picks the place, as the button text then confirms.
        waitFor(() -> !map.getMarkers().isEmpty());
        map.getOnInfoWindowClickListener().onInfoWindowClick(map.getMarkers().get(0));
        // Delivers the search screen's own result code and intent to the form, as the platform
        // would on return.
        shadowForm.receiveResult(search.intent, shadowOf(searchScreen.get()).getResultCode(),
                shadowOf(searchScreen.get()).getResultIntent());
        // The location button shows the place name and the address on two lines.
        assertEquals("Harbour Depot\n1 Harbour Road, Bristol",
                ((TextView) form.findViewById(R.id.locationButton)).getText().toString());

        // Users: Bert is added to Anna, who is selected from the start.
        AlertDialog users = usersDialogListing(form, 2);
        // Checks the second row. With Anna already selected, this brings the assignments to two,
        // which the assignment asserts confirm.
        users.getListView().performItemClick(null, 1, 1);
        users.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        click(form, R.id.labels);
        AlertDialog labels = (AlertDialog) dialog(form, "label_chooser");
        ((ListView) ((ViewGroup) labels.findViewById(android.R.id.custom)).getChildAt(0)).performItemClick(null, 0, 0);
        labels.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1 label", ((TextView) form.findViewById(R.id.labels)).getText().toString());

        // A note from the note editor, which returns its text when started without a job.
        click(form, R.id.addNote);
        ShadowActivity.IntentForResult noteRequest = shadowForm.getNextStartedActivityForResult();
        NoteEditorActivity editor = Robolectric.buildActivity(NoteEditorActivity.class, noteRequest.intent).setup().get();
        ((EditText) editor.findViewById(R.id.editTextContent)).setText("Bring the ladder");
        // Send sets the editor's result, which is then delivered to the form under the original
        // request intent.
        editor.findViewById(R.id.buttonSend).performClick();
        shadowForm.receiveResult(noteRequest.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("1 note", ((TextView) form.findViewById(R.id.numNotes)).getText().toString());

        // Two gallery photos: one readable, one whose copy fails and is dropped.
        File photo = new File(app.getCacheDir(), "boiler.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a small file, so the first photo can be read and copied.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        addGalleryPhoto(form, Uri.fromFile(photo));
        // This file is never created, so reading it fails. The count still shows two photos, but
        // only one asset row is saved, as checked below.
        addGalleryPhoto(form, Uri.fromFile(new File(app.getCacheDir(), "gone.jpg")));
        assertEquals("2 photos", ((TextView) form.findViewById(R.id.numPhotos)).getText().toString());

        assertTrue(form.findViewById(R.id.saveButton).isEnabled());
        click(form, R.id.saveButton);
        // Saving finishes the form, but the rows appear afterwards, so the test also polls until
        // the single asset row exists.
        waitFor(form::isFinishing);
        ContentResolver resolver = app.getContentResolver();
        waitFor(() -> count(resolver, DataContract.Asset.contentUri, null) == 1);

        // selectForPost returns the rows that the next sync would post; exactly one new job must
        // be among them.
        List<ContentValues> jobs = SyncUtils.selectForPost(resolver, DataContract.Job);
        assertEquals(1, jobs.size());
        ContentValues job = jobs.get(0);
        long jobId = job.getAsLong("_id");
        assertEquals("Fix the boiler", job.getAsString("NAME"));
        // The form never set a type, so Appointment comes from the default.
        assertEquals("Appointment", job.getAsString("TYPE"));
        // The expected millis use the default time zone: tomorrow at 9:00 local time, converted to
        // epoch milliseconds.
        assertEquals(tomorrow.toDateTime(new LocalTime(9, 0)).getMillis(), (long) job.getAsLong("BEGINS_AT"));
        assertEquals(tomorrow.toDateTime(new LocalTime(10, 30)).getMillis(), (long) job.getAsLong("ENDS_AT"));
        assertEquals(depotId, (long) job.getAsLong("PLACE_ID"));
        // Choosing an existing place leaves no place row with LOCAL_STATE 1.
        assertEquals(0, count(resolver, DataContract.Place.contentUri, "LOCAL_STATE = 1"));

        List<Long> assigned = new ArrayList<>();
        // Every assignment to post must point at the new job. The user ids are collected and then
        // compared with Anna and Bert.
        for (ContentValues assignment : SyncUtils.selectForPost(resolver, DataContract.JobAssignment)) {
            assertEquals(jobId, (long) assignment.getAsLong("JOB_ID"));
            assigned.add(assignment.getAsLong("USER_ID"));
        }
        assertEquals(2, assigned.size());
        assertTrue(assigned.contains(rows.userId) && assigned.contains(bert));

        List<ContentValues> notes = SyncUtils.selectForPost(resolver, DataContract.Note);
        assertEquals(1, notes.size());
        assertEquals("Bring the ladder", notes.get(0).getAsString("CONTENT"));
        assertEquals(jobId, (long) notes.get(0).getAsLong("JOB_ID"));

        List<ContentValues> jobLabels = SyncUtils.selectForPost(resolver, DataContract.JobLabel);
        assertEquals(1, jobLabels.size());
        assertEquals(labelId, (long) jobLabels.get(0).getAsLong("LABEL_ID"));
        assertEquals(jobId, (long) jobLabels.get(0).getAsLong("JOB_ID"));

        List<ContentValues> assets = SyncUtils.selectForPost(resolver, DataContract.Asset);
        assertEquals(1, assets.size());
        assertEquals(jobId, (long) assets.get(0).getAsLong("JOB_ID"));
        // The saved asset's LOCAL_PATH must name a file that exists on disk.
        assertTrue(new File(assets.get(0).getAsString("LOCAL_PATH")).isFile());
    }

    @Test
    public void theFormIsRecreatedWithAnyPickerOpen_andStillTakesAPick() throws Exception {
        // Only the sign-in is seeded; opening the pickers needs no other rows.
        JobRows.signIn(app, 42, "Anna");
        TabbedActivity tabs = Robolectric.buildActivity(TabbedActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        tabs.findViewById(R.id.tab_add_job).performClick();
        ActivityController<AddJobActivity> form = Robolectric.buildActivity(AddJobActivity.class,
                shadowOf((Activity) tabs).getNextStartedActivity()).setup();

        // For the date, start-time and users pickers, in turn: open the picker, recreate the
        // activity while its dialog is up, then flush the main looper. Each restored dialog
        // fragment must survive the restart.
        for (int picker : new int[]{R.id.dateButton, R.id.startTimeButton, R.id.userButton}) {
            click(form.get(), picker);
            form.recreate();
            idle();
        }

        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // After three recreations, the date picker still writes its pick back to the form's
        // button.
        pickDate(form.get(), R.id.dateButton, tomorrow);
        // The pattern gives the full weekday, short month, two-digit day and year, so day 5 shows
        // as 05.
        assertEquals(tomorrow.toString("EEEE, MMM dd, yyyy"),
                ((TextView) form.get().findViewById(R.id.dateButton)).getText().toString());
    }

    // Runs the tasks already queued on the main looper, so posted UI work happens before the next
    // assert.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks and lets the click's work (and the debounce reset) run on the main looper.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    // Polls until the fragment with the tag exists and has built its dialog. Showing a
    // DialogFragment is a fragment transaction that completes later, so the dialog is not there
    // right after the click.
    private static android.app.Dialog dialog(Activity activity, String tag) throws Exception {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void pickTime(Activity form, int button, int hour, int minute) throws Exception {
        click(form, button);
        TimePickerDialog time = (TimePickerDialog) dialog(form, "selectLocalTime");
        // Sets the picker's value directly and confirms with the positive button, the same path a
        // user's OK takes.
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pickDate(Activity form, int button, LocalDate day) throws Exception {
        click(form, button);
        DatePickerDialog date = (DatePickerDialog) dialog(form, "selectLocalDate");
        // DatePickerDialog counts months from 0 while Joda counts from 1, hence the minus one:
        // March is 3 in Joda and 2 here.
        date.updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The users come from the database on an io thread; reopen the dialog until it lists them.
     */
    private static AlertDialog usersDialogListing(Activity form, int users) throws Exception {
        // A one-slot array lets the lambda hand the dialog out, because a lambda can capture only
        // effectively final locals.
        AlertDialog[] shown = new AlertDialog[1];
        waitFor(() -> {
            click(form, R.id.userButton);
            shown[0] = (AlertDialog) dialog(form, "selectUsers");
            // A dialog opened before the users loaded lists too few. It is dismissed and the main
            // looper flushed before the next try.
            if (shown[0].getListView().getCount() == users) {
                return true;
            }
            shown[0].dismiss();
            idle();
            return false;
        });
        return shown[0];
    }

    private static void addGalleryPhoto(AddJobActivity form, Uri picked) {
        click(form, R.id.addPhoto);
        // The picker intent is never run. A RESULT_OK carrying the file uri as data is delivered
        // straight to the form, the way a gallery app returns a pick.
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
    }

    private static int count(ContentResolver resolver, Uri uri, String selection) {
        // try-with-resources closes the cursor. A null selection counts every row at the uri.
        try (Cursor c = resolver.query(uri, null, selection, null, null)) {
            return c.getCount();
        }
    }
}
