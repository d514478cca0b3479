/*
 * Settings screen that shows the app version and lets the user pick a location frequency on a
 * five-step seek bar. Views are bound in onPostCreate, after onCreate has set the layout. Each
 * seek bar move updates selectedFrequency and the label. When the screen pauses with a value
 * different from the starting one, the value is saved and background services are stopped and
 * started again.
 */
package com.seltevia.dispatch;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.preferences.UserPreferences;

import java.util.Locale;

import javax.inject.Inject;

public class SetupActivity extends BaseActivity {
    private static final String TAG = "SetupActivity";
    /**
     * Set by SetupActivity_MembersInjector; onPostCreate reads it, so it must be set by then.
     */
    @Inject UserPreferences userPreferences;
    @Inject SessionManager sessionManager;

    @InjectView(R.id.locationFreqTextView) TextView freqTextView;
    @InjectView(R.id.locationFreqSeekBar) SeekBar freqSeekBar;
    @InjectView(R.id.setup_version) TextView versionView;

    /**
     * The value read from preferences at setup; onPause compares against it and skips saving when
     * nothing changed.
     */
    private int initialFrequency;
    private int selectedFrequency;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after setContentView in onCreate, so the bound ids already exist in the view tree.
        ButterKnife.inject(this);
        versionView.setText(getVersionString());
        versionView.setEnabled(false);

        // Set up the location frequency widget
        initialFrequency = userPreferences.getLocationFrequency();
        selectedFrequency = initialFrequency;
        // Progress 0..4 maps to frequency 1..5: onProgressChanged adds 1, and the setProgress call
        // below subtracts 1.
        freqSeekBar.setMax(4);
        freqSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SetupActivity.this.onProgressChanged(progress);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
                // Ignore
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                // Ignore
            }
        });
        // The listener is already attached, so this call can also run onProgressChanged, which
        // sets selectedFrequency from the bar's clamped progress.
        freqSeekBar.setProgress(selectedFrequency - 1);
        updateFrequencyText(selectedFrequency);
    }

    void onProgressChanged(int progress) {
        // For example, progress 2 gives frequency 3.
        selectedFrequency = progress + 1;
        updateFrequencyText(selectedFrequency);
    }

    void updateFrequencyText(long selectedFrequency) {
        // Halves the step for display: frequency 3 shows 1.5, so the range 1..5 shows 0.5 to 2.5
        // followed by the min string.
        double freq_value = (double) selectedFrequency / 2;

        freqTextView.setText(getResources().getString(R.string.locations_frequency) + " - "
                + freq_value + " " + getString(R.string.min));
    }

    private String getVersionString() {
        // Stays empty if the package lookup fails, leaving the version view blank.
        String versionString = "";
        final PackageManager packageManager = getPackageManager();
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // Locale.US keeps the build number in ASCII digits, and %n puts version and build on
            // separate lines.
            versionString =
                    String.format(Locale.US, "Version: %s%nBuild: %d", packageInfo.versionName,
                            packageInfo.versionCode);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Could not retrieve version", e);
        }
        return versionString;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps any options menu from being shown.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        if (selectedFrequency != initialFrequency) {
            Log.i(TAG, "savingFrequency:" + selectedFrequency);
            userPreferences.setLocationFrequency(selectedFrequency);
            // Services are stopped, then started, only after the new frequency is stored.
            sessionManager.stopBackgroundServices();
            sessionManager.startBackgroundServices();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Nulls the bound views through SetupActivity$$ViewInjector.reset before the activity goes
        // away.
        ButterKnife.reset(this);
        super.onDestroy();
    }
    
}
