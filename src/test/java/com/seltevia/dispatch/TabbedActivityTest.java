/*
 * Checks the launcher's tabbed activity under Robolectric: without an account it hands off to
 * sign-in, and with one it shows the job list tab and the drawer. The list tests seed accounts and
 * appointments with JobRows before calling launch(), so the list loads the seeded data. rows()
 * then waits until the list shows exactly the expected job names and returns those rows, and
 * icon() and timeColour() read each row's state. Each test builds a new activity from the
 * package's launch intent.
 */
package com.seltevia.dispatch;

import static com.seltevia.dispatch.AndroidSystem.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarel.dispatch.accounts.AuthenticatorActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidSystem.RealTabHost.class, AndroidSystem.RealTabSpec.class,
        AndroidSystem.RealTabActivity.class, AndroidSystem.NoSdkSandbox.class,
        AndroidSystem.AccountManagerService.class})
public class TabbedActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Starts the activity the way the home screen would, through the package's launch intent;
    // setup() runs it through create, start and resume.
    private TabbedActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(TabbedActivity.class, launcher).setup().get();
    }

    // Epoch millis of that local day at hour:00 in the default time zone; for example, at(today,
    // 9) gives today at 09:00.
    private static long at(LocalDate day, int hour) {
        return day.toDateTime(new LocalTime(hour, 0)).getMillis();
    }

    /**
     * The list tab's rows, by name, once it shows exactly the given jobs.
     */
    private static Map<String, View> rows(TabbedActivity tabs, String... names) throws Exception {
        // The list lives in the tab's embedded activity, not in the TabbedActivity's own layout.
        final ListView list = (ListView) tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.job_list);
        final Map<String, View> rows = new HashMap<>();
        // The adapter fills asynchronously, so each poll rebuilds the map from scratch. Polling
        // succeeds only when the set of names equals the expected set: a missing or extra row
        // keeps it waiting. Rows with the same name collapse into one entry.
        waitFor(() -> {
            rows.clear();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                rows.put(((TextView) row.findViewById(R.id.list_item_job_name)).getText().toString(), row);
            }
            return rows.keySet().equals(new HashSet<>(Arrays.asList(names)));
        });
        return rows;
    }

    private static int icon(View row) {
        ImageView icon = (ImageView) row.findViewById(R.id.list_item_job_icon);
        // Gives the drawable resource id the icon was created from, so tests can compare it with
        // R.drawable constants.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static int timeColour(View row) {
        return ((TextView) row.findViewById(R.id.list_item_job_timeinfo)).getCurrentTextColor();
    }

    // JOBS 1
    @Test
    public void withoutAccountTheLauncherLeadsToSignIn() {
        TabbedActivity tabs = launch();

        // Without an account, the next started activity is the sign-in screen; if none had been
        // started, started would be null and this line would throw.
        Intent started = shadowOf((Activity) tabs).getNextStartedActivity();
        assertEquals(AuthenticatorActivity.class.getName(), started.getComponent().getClassName());
    }

    // JOBS 1
    @Test
    public void signedInTheLauncherShowsTheJobListTab() {
        JobRows.signIn(app, 42, "Anna");

        TabbedActivity tabs = launch();

        // Signed in, the launcher starts no further activity and stays on its tabs.
        assertNull(shadowOf((Activity) tabs).getNextStartedActivity());
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof JobsListActivity);
        assertEquals(app.getString(R.string.today),
                ((TextView) tabs.findViewById(R.id.tab_active_date)).getText().toString());
        ListView drawer = (ListView) tabs.findViewById(R.id.navigationList);
        // The account entry is the drawer's first row, and it shows the name given to
        // JobRows.signIn.
        View account = drawer.getAdapter().getView(0, null, drawer);
        assertEquals("Anna", ((TextView) account.findViewById(R.id.navigation_item_title)).getText().toString());
    }

    // JOBS 3
    @Test
    public void theListShowsTheUsersOpenAndClosedAssignmentsOfTheDayWithOverdueMarked() throws Exception {
        JobRows rows = JobRows.signIn(app, 42, "Anna");
        LocalDate today = LocalDate.now();
        // The last argument is null for the open jobs and a time for "Closed today", which the
        // list marks with a check mark.
        rows.appointment(rows.userId, "Open today", at(today, 9), at(today, 10), null);
        rows.appointment(rows.userId, "Closed today", at(today, 11), at(today, 12), at(today, 12));
        rows.appointment(rows.userId, "Overdue", at(today.minusDays(1), 9), at(today.minusDays(1), 10), null);
        rows.appointment(rows.userId, "Tomorrow", at(today.plusDays(1), 9), at(today.plusDays(1), 10), null);
        // A second user in the same organization: his job on the same day must stay off Anna's
        // list.
        long other = JobRows.user(rows.resolver, rows.organizationId, 43, "Bert");
        rows.appointment(other, "Bert's job", at(today, 9), at(today, 10), null);

        // Expected: both of today's jobs plus yesterday's unfinished one; tomorrow's job and
        // Bert's job are left out.
        Map<String, View> shown = rows(launch(), "Open today", "Closed today", "Overdue");

        assertEquals(R.drawable.red_circle, icon(shown.get("Open today")));
        assertEquals(R.drawable.green_check_mark, icon(shown.get("Closed today")));
        assertEquals(R.drawable.red_circle, icon(shown.get("Overdue")));
        // The overdue job's time is drawn in red, while an open job still due today stays black.
        assertEquals(Color.RED, timeColour(shown.get("Overdue")));
        assertEquals(Color.BLACK, timeColour(shown.get("Open today")));
    }

    // JOBS 4
    @Test
    public void theNextDayControlReloadsTheListForThatDay() throws Exception {
        JobRows rows = JobRows.signIn(app, 42, "Anna");
        LocalDate today = LocalDate.now();
        rows.appointment(rows.userId, "Today", at(today, 9), at(today, 10), null);
        rows.appointment(rows.userId, "Tomorrow", at(today.plusDays(1), 9), at(today.plusDays(1), 10), null);
        TabbedActivity tabs = launch();
        // Waits for today's list first, so the click acts on a loaded screen and the next wait
        // cannot pass on stale rows.
        rows(tabs, "Today");

        tabs.findViewById(R.id.tab_next_day).performClick();

        // After the click, the list holds only tomorrow's job, the application's active date is
        // tomorrow, and the header no longer reads the "today" string.
        rows(tabs, "Tomorrow");
        assertEquals(today.plusDays(1), new LocalDate(((SelteViaApplication) app).getActiveDate()));
        assertFalse(app.getString(R.string.today).equals(
                ((TextView) tabs.findViewById(R.id.tab_active_date)).getText().toString()));
    }
}
