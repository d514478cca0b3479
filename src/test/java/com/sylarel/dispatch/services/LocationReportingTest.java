/*
 * Exercises location reporting end to end under Robolectric against a dispatch server that is
 * started once for the class. The test signs in, delivers the boot broadcast to the manifest
 * receiver and expects a two-minute repeating alarm. Delivering that alarm's intent must request
 * one sync, after which a simulated GPS fix is stored for the signed-in user with LOCAL_STATE 1. A
 * sync must send that location to the server and delete it locally, and after the account is
 * removed a later fix must not be stored. Static singletons are cleared around each test so that
 * none holds the previous test's Application.
 */
package com.sylarel.dispatch.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.seltevia.dispatch.AndroidSystem;
import com.seltevia.dispatch.SelteViaApplication;
import com.seltevia.stubs.DispatchServer;
import com.sylarel.dispatch.accounts.AccountHelper;
import com.sylarel.dispatch.accounts.SignInScreen;
import com.sylarel.dispatch.provider.DataContract;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

/**
 * JOBS 17: the alarm set at boot starts location reporting; a fix is stored and sent on sync.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationReportingTest {
    /**
     * Static because the JUnit class hooks that start and stop it are static; all tests in the
     * class share it.
     */
    private static DispatchServer server;

    /**
     * Instance fields are set up again for each test, so they pick up the Application Robolectric
     * made for that test.
     */
    private final SelteViaApplication app = (SelteViaApplication) RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @BeforeClass
    public static void startServer() {
        server = SignInScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignInScreen.stopServer(server);
    }

    /**
     * AccountHelper.get and the location service keep one instance a process, made from the first
     * context they see; every test here runs a new Application.
     */
    @Before
    @After
    public void forgetProcessSingletons() {
        // setStaticField fails if the named private static field does not exist, so renaming these
        // fields in AccountHelper or SylarelLocationReportingService breaks this reset.
        ReflectionHelpers.setStaticField(AccountHelper.class, "sharedHelper", null);
        ReflectionHelpers.setStaticField(SylarelLocationReportingService.class, "_instance", null);
    }

    /**
     * Feeds one GPS fix through the shadow LocationManager, with accuracy, wall-clock time and
     * elapsed-realtime stamp set, then runs the main looper, where the listeners were registered
     * and get the fix.
     */
    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(12f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives one "userId latitude longitude localState" string per stored location, in cursor
     * order, and an empty array when none is stored.
     */
    private String[] storedLocations() {
        Cursor cursor = resolver.query(DataContract.Location.contentUri,
                new String[]{"USER_ID", "LATITUDE", "LONGITUDE", "LOCAL_STATE"}, null, null, null);
        try {
            String[] rows = new String[cursor.getCount()];
            while (cursor.moveToNext()) {
                rows[cursor.getPosition()] = cursor.getLong(0) + " " + cursor.getString(1) + " "
                        + cursor.getString(2) + " " + cursor.getInt(3);
            }
            return rows;
        } finally {
            cursor.close();
        }
    }

    /**
     * Hands a broadcast to the manifest's receivers for it, as the system does (Robolectric
     * delivers only to receivers registered at run time).
     */
    private void deliver(Intent intent) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one manifest receiver must match the intent, otherwise the test fails here.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFixAfterTheAlarmIsStoredAndSentOnSync() throws Exception {
        Account account = SignInScreen.signIn(app, "anna@example.com", "anna-pass");
        long localUserId = app.getCurrentUser().getUserId();
        // The baseline is read after sign-in, so the later check counts only the sync the alarm
        // asked for.
        int syncRequests = ShadowContentResolver.getStatus(account, AccountHelper.AUTHORITY).syncRequests;

        // setPackage limits the receiver lookup to this app.
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The repeating interval must be 120000 ms, or two minutes.
        assertEquals(120000L, alarm.interval);
        // The saved intent of the alarm's PendingIntent is delivered directly, which stands in for
        // the alarm going off.
        deliver(shadowOf(alarm.operation).getSavedIntent());
        assertEquals(syncRequests + 1, ShadowContentResolver.getStatus(account, AccountHelper.AUTHORITY).syncRequests);

        fix(51.4501, -2.5973);
        // One row, carrying the local user id and LOCAL_STATE 1, the state the sync tests use for
        // a change not yet sent.
        assertEquals(localUserId + " 51.4501 -2.5973 1", String.join(",", storedLocations()));

        assertFalse(AndroidSystem.sync(account).hasError());

        List<JsonObject> sent = server.all("locations");
        assertEquals(1, sent.size());
        // The server sees server user id 1, while the stored row carried the local id.
        assertEquals(1, sent.get(0).get("user_id").getAsLong());
        assertEquals("51.4501", sent.get(0).get("latitude").getAsString());
        assertEquals("-2.5973", sent.get(0).get("longitude").getAsString());
        // A sent location is dropped from the phone.
        assertEquals(0, storedLocations().length);

        // Signed out, fixes are no longer stored.
        AccountManager.get(app).removeAccountExplicitly(account);
        // Past the request's interval, so the platform hands the next fix on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        fix(51.46, -2.60);
        // With the account gone, the second fix leaves the location table empty.
        assertEquals(0, storedLocations().length);
    }
}
