/*
 * Drives the add-place flow under Robolectric. A long press on the location search's map starts
 * AddPlaceActivity for a result. The test fills and clears the name and address fields to check
 * when save is enabled, ticks a label in the chooser dialog and saves. It hands the result back to
 * the search screen and checks the new marker. Last, it reads the stored place and its label link
 * back through the content provider, so the checks cover both the screens and the rows they write.
 */
package com.seltevia.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.views.LabelChooserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * JOBS 14: add a place from the location search.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPlaceActivityTest {

    /**
     * Runs the whole flow in one method because each step needs the activities and the map built
     * by the step before it.
     */
    @Test
    public void savesNameAddressLocationAndLabels_saveDisabledUntilNameAndAddressAreFilled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The returned rows give the organization id and resolver that the label helper and the
        // final place query compare against.
        JobRows rows = JobRows.signIn(app, 42, "Ann");
        // The label is inserted before any screen opens, so the chooser has it to list when it
        // loads.
        long labelId = label(rows, "Urgent");
        // waitFor idles the main looper between checks and fails with an AssertionError after ten
        // seconds, so sign-in that completes on another thread is covered.
        AndroidSystem.waitFor(() -> SelteViaApplication.instance.getCurrentUser() != null);

        // A long press on the location search's map opens the add-place screen for that point.
        ActivityController<LocationSearchActivity> search = Robolectric.buildActivity(
                LocationSearchActivity.class, LocationSearchActivity.createIntent(app, null)).setup();
        // The activity's own long-click listener is taken from the map and called directly with a
        // fixed latitude and longitude, standing in for a touch.
        GoogleMap map = ((MapFragment) search.get().getFragmentManager().findFragmentById(R.id.map)).getMap();
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(51.45, -2.59));
        // The recorded intent both builds AddPlaceActivity and is passed back later with
        // receiveResult, so the search screen matches the result to its request.
        ShadowActivity.IntentForResult start = shadowOf(search.get()).getNextStartedActivityForResult();
        AddPlaceActivity activity = Robolectric.buildActivity(AddPlaceActivity.class, start.intent).setup().get();
        Button save = (Button) activity.findViewById(R.id.save_place);
        EditText name = (EditText) activity.findViewById(R.id.place_name);
        EditText address = (EditText) activity.findViewById(R.id.place_address);

        // Save needs both fields: address alone leaves it disabled, name plus address enables it,
        // clearing the address disables it again, and refilling the address leaves both set for
        // the save below.
        assertFalse(save.isEnabled());
        address.setText("1 Harbour Road");
        assertFalse("an empty name keeps save disabled", save.isEnabled());
        name.setText("Depot");
        assertTrue(save.isEnabled());
        address.setText("");
        assertFalse(save.isEnabled());
        address.setText("1 Harbour Road");

        // Labels: the chooser lists the organization's labels; tick the first and apply.
        activity.findViewById(R.id.labels).performClick();
        // The chooser is added as a fragment tagged "label_chooser" after the click, not at once,
        // so the test waits for the tag before reading its dialog.
        AndroidSystem.waitFor(() -> activity.getFragmentManager().findFragmentByTag("label_chooser") != null);
        AlertDialog dialog = (AlertDialog) ((LabelChooserDialog) activity.getFragmentManager()
                .findFragmentByTag("label_chooser")).getDialog();
        // The label list is the first child of the dialog's custom-view container; position 0 is
        // expected to be the "Urgent" label inserted above.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the positive button update the labels text before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) activity.findViewById(R.id.labels)).getText().toString().contains("Urgent"));

        save.performClick();
        // Saving can finish the activity after background work, so the test waits on isFinishing
        // rather than checking at once.
        AndroidSystem.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Back in the search, the new place is on the map, ready to be chosen.
        shadowOf(search.get()).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        // The marker appears only after the search screen handles the result, hence the wait; its
        // title must be the saved name.
        AndroidSystem.waitFor(() -> !map.getMarkers().isEmpty());
        assertEquals("Depot", map.getMarkers().get(0).getTitle());

        long placeId;
        // The projection order fixes the column indexes read below: 0 id, 1 address, 2 latitude, 3
        // longitude, 4 local state, 5 organization.
        try (Cursor c = app.getContentResolver().query(DataContract.Place.contentUri,
                new String[]{"_id", "ADDRESS", "LATITUDE", "LONGITUDE", "LOCAL_STATE", "ORGANIZATION_ID"},
                "NAME = ?", new String[]{"Depot"}, null)) {
            assertTrue(c.moveToFirst());
            placeId = c.getLong(0);
            assertEquals("1 Harbour Road", c.getString(1));
            // Coordinates are read as strings and parsed, then compared within 1e-9 of the
            // long-pressed point.
            assertEquals(51.45, Double.parseDouble(c.getString(2)), 1e-9);
            assertEquals(-2.59, Double.parseDouble(c.getString(3)), 1e-9);
            assertEquals(1, c.getInt(4));
            assertEquals(rows.organizationId, c.getLong(5));
        }
        // Exactly one PlaceLabel row must link the new place, and it must point at the label
        // inserted by the helper.
        try (Cursor c = app.getContentResolver().query(DataContract.PlaceLabel.contentUri,
                new String[]{"LABEL_ID"}, "PLACE_ID = ?", new String[]{String.valueOf(placeId)}, null)) {
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals(labelId, c.getLong(0));
        }
    }

    /**
     * Inserts a label row with a fixed colour in the signed-in organization and LOCAL_STATE 0, and
     * returns its id parsed from the URI the provider returns.
     */
    static long label(JobRows rows, String name) {
        ContentValues label = new ContentValues();
        label.put("NAME", name);
        label.put("COLOUR", "#cc0000");
        label.put("ORGANIZATION_ID", rows.organizationId);
        label.put("LOCAL_STATE", 0);
        return ContentUris.parseId(rows.resolver.insert(DataContract.Label.contentUri, label));
    }
}
