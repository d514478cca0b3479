/*
 * Runs the app end to end under Robolectric and prints what it shows, with the replacement servers
 * on loopback. The one test method builds the launcher activity and follows the activity it starts
 * to the sign-in screen. It fills in and submits the form, runs a sync for the new account, builds
 * the launcher again, and prints the job list rows and the alarm state. The class hooks start both
 * servers and publish their URLs in system properties before the test runs, then stop them
 * afterwards. Output goes through three print overloads: two entry points for an activity or a
 * single view, both feeding the recursive one that walks the view tree.
 */
package com.seltevia.dispatch;

import static com.seltevia.dispatch.AndroidSystem.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevia.stubs.DispatchServer;
import com.seltevia.stubs.PlacesServer;
import com.sylarel.dispatch.accounts.AccountHelper;
import com.sylarel.dispatch.accounts.AuthenticatorActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Starts the app in its host, Robolectric, the way Android starts it: the manifest's Application
 * and launcher activity, against the replacement servers from stubs/ on loopback. It signs in
 * (-Demail, -Dpassword), runs the sync the sync framework would run, opens the launcher again
 * and prints what each screen shows and whether the location/sync alarm is set. Not a test: run
 * it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidSystem.RealTabHost.class, AndroidSystem.RealTabSpec.class,
        AndroidSystem.RealTabActivity.class, AndroidSystem.NoSdkSandbox.class,
        AndroidSystem.AccountManagerService.class})
public class StartApp {
    // Shared between the class hooks and live for the whole run; their URLs reach the app only
    // through the ENDPOINT_PROPERTY system properties set below.
    private static DispatchServer dispatch;
    private static PlacesServer places;

    @BeforeClass
    public static void startServers() {
        dispatch = DispatchServer.start();
        places = PlacesServer.start();
        // Set after start() so each property holds the address that server actually listens on.
        System.setProperty(DispatchServer.ENDPOINT_PROPERTY, dispatch.url());
        System.setProperty(PlacesServer.ENDPOINT_PROPERTY, places.url());
    }

    @AfterClass
    public static void stopServers() {
        dispatch.stop();
        places.stop();
    }

    @Test
    public void start() throws Exception {
        // The cast holds only while the manifest's Application class is SelteViaApplication.
        SelteViaApplication app = (SelteViaApplication) RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        TabbedActivity tabs = Robolectric.buildActivity(TabbedActivity.class, launcher).setup().get();
        // With no account yet, the launcher activity starts another activity instead of staying on
        // its tabs; this returns that intent, or null if it started none.
        Intent signIn = shadowOf((Activity) tabs).getNextStartedActivity();
        if (signIn == null) {
            throw new AssertionError("the launcher did not lead to sign-in");
        }

        // Built from the exact intent the launcher fired, so whatever extras it carries reach the
        // sign-in screen.
        AuthenticatorActivity screen = Robolectric.buildActivity(AuthenticatorActivity.class, signIn).setup().get();
        ((EditText) screen.findViewById(R.id.authenticator_edit_mail))
                .setText(System.getProperty("email", "anna@example.com"));
        ((EditText) screen.findViewById(R.id.authenticator_edit_password))
                .setText(System.getProperty("password", "anna-pass"));
        // Printed before login; the password field is left out because print skips views with a
        // PasswordTransformationMethod.
        print("Sign-in screen", screen);
        screen.findViewById(R.id.authenticator_button_login).performClick();
        View error = screen.findViewById(R.id.authenticator_view_invalid_credentials);
        // Login completes asynchronously, so this polls until one of the two outcomes appears: the
        // screen finishing (accepted) or the error view turning visible (refused).
        waitFor(() -> screen.isFinishing() || error.getVisibility() == View.VISIBLE);
        if (!screen.isFinishing()) {
            print("Sign-in refused", screen);
            return;
        }

        Account account = AccountHelper.get(app).getAccount();
        // Runs the sync the sync framework would run for this account, and prints its SyncResult
        // counters.
        SyncResult result = AndroidSystem.sync(account);
        System.out.println("Sync: " + result);

        // Built again from the same launch intent: now that an account exists, the current tab's
        // activity is expected to hold the job list.
        tabs = Robolectric.buildActivity(TabbedActivity.class, launcher).setup().get();
        ListView list = (ListView) tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.job_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        print("Tabs", tabs);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each index; rows are
            // printed here because the recursive print does not descend into a ListView.
            print("Job list row " + (i + 1), list.getAdapter().getView(i, null, list));
        }
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // Only the next scheduled alarm is checked, and its interval is in milliseconds: 120000
        // prints as "every 120 s".
        System.out.println("Location/sync alarm: " + (alarm != null ? "set, every " + alarm.interval / 1000 + " s" : "not set"));
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(String title, View view) {
        System.out.println("== " + title);
        print(view, "  ");
    }

    /**
     * Prints the text of every shown view, indented by depth.
     */
    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text is printed, and never a password field's contents; line breaks are
        // flattened so each view stays on one output line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && !(((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod)) {
            System.out.println(indent + view.getClass().getSimpleName() + ": "
                    + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        // ListView children are skipped because the adapter's rows are printed separately by
        // start().
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Indentation grows only below views that have an id, so anonymous layout wrappers
                // add no depth.
                print(group.getChildAt(i), indent + (view.getId() != View.NO_ID ? "  " : ""));
            }
        }
    }
}
