/*
 * Robolectric test of the settings screen reached from the tabs drawer, checking the version text,
 * the location frequency slider, and what is saved when the screen pauses.
 */
package com.seltevia.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidSystem.RealTabHost.class, AndroidSystem.RealTabSpec.class,
        AndroidSystem.RealTabActivity.class, AndroidSystem.NoSdkSandbox.class})
public class SetupActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Counts the receivers registered with the application for connectivity broadcasts.
    private int connectivityReceivers() {
        return shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size();
    }

    // JOBS 16
    @Test
    public void settingsFromTheDrawerShowTheVersionAndSaveTheLocationFrequency() {
        JobRows.signIn(app, 42, "Anna");
        TabbedActivity tabs = Robolectric.buildActivity(TabbedActivity.class).setup().get();

        tabs.findViewById(R.id.settingsButton).performClick();
        // The button only starts an activity, so the started intent is read back and used to build
        // the settings screen.
        Intent settings = shadowOf((Activity) tabs).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), settings.getComponent().getClassName());
        ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class, settings).setup();
        SetupActivity setup = controller.get();

        String version = ((TextView) setup.findViewById(R.id.setup_version)).getText().toString();
        // The text is passed as the assertion message, so a failure shows the actual version line.
        assertTrue(version, version.startsWith("Version: 1.0") && version.endsWith("Build: 2469"));
        ((SeekBar) setup.findViewById(R.id.locationFreqSeekBar)).setProgress(1);
        assertEquals(app.getString(R.string.locations_frequency) + " - 1.0 " + app.getString(R.string.min),
                ((TextView) setup.findViewById(R.id.locationFreqTextView)).getText().toString());
        controller.pause();

        // Saving happens on pause, and slider position 1, shown as 1.0 minutes, is stored as 2.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("locationFreq", 0));
        // After the save exactly one connectivity receiver is registered.
        assertEquals(1, connectivityReceivers());
    }
}
