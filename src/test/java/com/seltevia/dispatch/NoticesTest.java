/*
 * Robolectric tests of the offline banner, the jobs-changed notification and the restart of
 * background work when the location frequency changes. The tab tests sign in through JobRows and
 * build TabbedActivity under the AndroidSystem shadows listed in Config. networkChanges swaps the
 * active network, broadcasts the connectivity change and idles the main looper so receivers have
 * run before a test looks. The restart test tells a restart apart by the identity of the
 * IntentFilter that AndroidSystem reports as registered for connectivity.
 */
package com.seltevia.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.sylarel.dispatch.services.NotificationConstructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * JOBS 19 (the offline banner, the "jobs have changed" notification) and JOBS 16's restart of the
 * background services after a location frequency change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidSystem.RealTabHost.class, AndroidSystem.RealTabSpec.class,
        AndroidSystem.RealTabActivity.class, AndroidSystem.NoSdkSandbox.class,
        AndroidSystem.AccountManagerService.class})
public class NoticesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    private TabbedActivity signedInTabs() {
        JobRows.signIn(app, 42, "Anna");
        return Robolectric.buildActivity(TabbedActivity.class).setup().get();
    }

    private void networkChanges(NetworkInfo active) {
        // Set before the broadcast, so whatever handles it sees the new network.
        shadowOf(connectivity).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void losingTheNetworkShowsTheOfflineBannerInTheTabs() {
        TabbedActivity tabs = signedInTabs();
        View banner = tabs.findViewById(R.id.offline_mode_banner);
        assertEquals(View.GONE, banner.getVisibility());

        // A null active network means no connection at all.
        networkChanges(null);
        assertEquals(View.VISIBLE, banner.getVisibility());

        networkChanges(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void theJobsChangedNotificationOpensTheTabs() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A count of zero must post nothing.
        NotificationConstructor.buildUpdateNotification(app, 0);
        assertEquals(0, shadowOf(notifications).size());

        NotificationConstructor.buildUpdateNotification(app, 3);
        Notification notification = shadowOf(notifications).getNotification(NotificationConstructor.SYLAREL_NOTIFICATION_ID);
        // The title carries the count passed in.
        assertEquals("3 Jobs Have Changed", shadowOf(notification).getContentTitle().toString());
        // The content intent must open an activity, and that activity is the tabs.
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(TabbedActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void signedInTheServicesRunAndALocationFrequencyChangeRestartsThem() {
        signedInTabs();
        // The filter object of the current connectivity registration; a different object after a
        // preference change means the services registered again.
        IntentFilter started = AndroidSystem.connectivityRegistration(app);
        // The location and sync alarm is set on sign-in as at boot.
        assertEquals(120000L, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm().interval);

        // MapViewType is not a location setting, so changing it must leave the same registration
        // in place.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("MapViewType", 1).apply();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(started, AndroidSystem.connectivityRegistration(app));

        // SharedPreferences holds its change listeners weakly: they must outlive a collection.
        System.gc();
        // After the collection, a location frequency change must still reach the listener and
        // register anew.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("locationFreq", 2).apply();
        shadowOf(Looper.getMainLooper()).idle();
        IntentFilter restarted = AndroidSystem.connectivityRegistration(app);
        assertNotSame(started, restarted);

        // The restart watches again: the next change restarts them once more.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("locationFreq", 3).apply();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(restarted, AndroidSystem.connectivityRegistration(app));
    }
}
