/*
 * Checks two provider queries against rows that the test inserts through the content resolver.
 * setUp stores one organization, two users and one place. Each test then adds jobs and job
 * assignments with the helpers, and every row reaches the provider through insert. The first test
 * reads the special assignments URI for one user and active date into AssignmentDetail objects
 * keyed by assignment id, then checks which rows come back, their joined job and place fields and
 * their overdue state. The second reads the job table's special URI with user and active-date
 * parameters; all times are hour offsets from the test day's local midnight.
 */
package com.sylarel.dispatch.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.seltevia.dispatch.AndroidSystem;
import com.seltevia.dispatch.Utils;
import com.sylarel.dispatch.AssignmentDetail;
import com.sylarel.dispatch.Dates;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Job list of the active date: the provider's special assignments URI returns a user's open,
 * closed and overdue assignments of that day, joined with job and place, in AssignmentDetail form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "rx.internal.util", shadows = AndroidSystem.RxJavaOffAndroid.class)
public class AssignmentQueryTest {

    /**
     * One hour in milliseconds, the unit every begin, end, close and active time in these tests is
     * built from.
     */
    private static final long HOUR = 3600_000L;

    private ContentResolver resolver;
    private long org;
    private long user;
    private long otherUser;
    private long place;
    /**
     * Midnight of the test day in the default time zone, in epoch milliseconds.
     */
    private long dayStart;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();

        Calendar cal = Calendar.getInstance();
        // Calendar.getInstance carries the current time, and set() leaves the millisecond field
        // alone, so without clear() dayStart would be off by a random number of milliseconds.
        cal.clear();
        cal.set(2024, Calendar.MARCH, 14, 0, 0, 0);
        dayStart = cal.getTimeInMillis();

        // The organization goes in first because the users and the place reference it through
        // ORGANIZATION_ID.
        org = insert(DataContract.Organization, "NAME", "Acme");
        user = insert(DataContract.User, "NAME", "Ann", "ROLE", "normal", "ORGANIZATION_ID", org);
        otherUser = insert(DataContract.User, "NAME", "Bob", "ROLE", "normal", "ORGANIZATION_ID", org);
        // Latitude and longitude are stored as strings, which is why the first test parses them
        // with Double.parseDouble before comparing.
        place = insert(DataContract.Place, "ORGANIZATION_ID", org, "NAME", "Depot",
                "ADDRESS", "1 Main St", "LATITUDE", "52.16", "LONGITUDE", "4.49", "LOCAL_STATE", 0);
    }

    @Test
    public void returnsTheUsersAssignmentsOfTheActiveDate() {
        // Open appointment from 09:00 to 10:00 of the test day.
        long open = assign(user, appointment("Open visit", dayStart + 9 * HOUR, dayStart + 10 * HOUR), null);
        // Closed at 13:00, after the noon active date, yet still expected in the result.
        long closed = assign(user, appointment("Closed visit", dayStart + 11 * HOUR, dayStart + 12 * HOUR),
                dayStart + 13 * HOUR);
        // Still open two days before the active date, so it is expected as overdue.
        long lateVisit = assign(user, appointment("Late visit", dayStart - 48 * HOUR, dayStart - 47 * HOUR), null);
        long task = assign(user, task("Task today", "2024-03-14"), null);
        // Due three days before the active date and still open, so it is expected as overdue.
        long lateTask = assign(user, task("Late task", "2024-03-11"), null);
        // Left out: another day, another user, a task closed before the day, and the closed
        // assignment of a job the user reopened (only the open one stays).
        assign(user, appointment("Next week", dayStart + 7 * 24 * HOUR, dayStart + 7 * 24 * HOUR + HOUR), null);
        assign(otherUser, appointment("Bob's visit", dayStart + 9 * HOUR, dayStart + 10 * HOUR), null);
        // Closed the day before the active date, so it must not appear, although its due date is
        // earlier.
        assign(user, task("Done task", "2024-03-11"), dayStart - 24 * HOUR);
        // One job gets two assignments, the first closed at 15:00 and the second open; only the
        // open one may come back.
        long reopenedJob = appointment("Reopened", dayStart + 14 * HOUR, dayStart + 15 * HOUR);
        assign(user, reopenedJob, dayStart + 15 * HOUR);
        long reopened = assign(user, reopenedJob, null);

        // Noon, a time inside the day, so the query is expected to select by the day and not by
        // the exact time.
        long activeDate = dayStart + 12 * HOUR;
        Map<Long, AssignmentDetail> details = query(Utils.specialAssignmentsUri(user, activeDate));

        // The six expected ids are open, closed, lateVisit, task, lateTask and reopened; the key
        // list is the failure message.
        assertEquals(details.keySet().toString(), 6, details.size());
        Dates dates = Dates.it();

        AssignmentDetail visit = details.get(open);
        assertEquals("Open visit", visit.jobName());
        assertEquals("Appointment", visit.jobType());
        assertEquals("Job", visit.jobPhase());
        assertEquals("1 Main St", visit.address());
        assertEquals(52.16, Double.parseDouble(visit.latitude()), 1e-9);
        assertEquals(4.49, Double.parseDouble(visit.longitude()), 1e-9);
        assertEquals(place, visit.placeId());
        assertEquals(Long.valueOf(dayStart + 9 * HOUR), visit.beginsAt());
        assertEquals(Long.valueOf(dayStart + 10 * HOUR), visit.endsAt());
        assertNull(visit.closedAt());
        // The visit ended two hours before the noon active date but is not overdue, so the test
        // expects overdue to be judged by day.
        assertFalse(visit.isOverdue(dates, activeDate));

        assertEquals(Long.valueOf(dayStart + 13 * HOUR), details.get(closed).closedAt());
        assertFalse(details.get(closed).isOverdue(dates, activeDate));

        assertTrue(details.get(lateVisit).isOverdue(dates, activeDate));
        // Evaluated on its own day, the same visit is not overdue.
        assertFalse(details.get(lateVisit).isOverdue(dates, dayStart - 48 * HOUR));

        assertEquals("2024-03-14", details.get(task).dueOn());
        assertNull(details.get(task).beginsAt());
        assertFalse(details.get(task).isOverdue(dates, activeDate));
        // The task due on the test day becomes overdue when the active date is the next day.
        assertTrue(details.get(task).isOverdue(dates, dayStart + 24 * HOUR));

        assertTrue(details.get(lateTask).isOverdue(dates, activeDate));
        // A null closedAt shows that the open assignment of the reopened job came back, not the
        // closed one.
        assertNull(details.get(reopened).closedAt());
    }

    /**
     * No assignment rows are made here, so the expected set rests on the jobs' dates alone; the
     * task due on the next day must be left out.
     */
    @Test
    public void theJobsOfTheActiveDateIncludeTheTasksDueThatDay() {
        long visit = appointment("Visit", dayStart + 9 * HOUR, dayStart + 10 * HOUR);
        long task = task("Task today", "2024-03-14");
        task("Task tomorrow", "2024-03-15");

        Uri jobsOfTheDay = DataContract.Job.specialContentUri.buildUpon()
                .appendQueryParameter(DataContract.QUERY_PARAM_USERID, String.valueOf(user))
                .appendQueryParameter(DataContract.QUERY_PARAM_ACTIVE_DATE, String.valueOf(dayStart + 12 * HOUR))
                .build();
        Set<Long> jobs = new HashSet<>();
        try (Cursor c = resolver.query(jobsOfTheDay, new String[]{"_id"}, null, null, null)) {
            while (c.moveToNext()) {
                jobs.add(c.getLong(0));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(visit, task)), jobs);
    }

    private Map<Long, AssignmentDetail> query(Uri uri) {
        Map<Long, AssignmentDetail> result = new HashMap<>();
        Cursor c = resolver.query(uri, AssignmentDetail.PROJECTION, null, null, null);
        // Fails as an assertion rather than a NullPointerException in the loop if the provider
        // does not match the URI.
        assertNotNull(c);
        try {
            while (c.moveToNext()) {
                AssignmentDetail detail = AssignmentDetail.create(c);
                // Keyed by assignment id, so a repeated id would keep only the last row and shrink
                // the size checked by the caller.
                result.put(detail.id(), detail);
            }
        } finally {
            c.close();
        }
        return result;
    }

    private long appointment(String name, long beginsAt, long endsAt) {
        return job(name, "Appointment", "BEGINS_AT", beginsAt, "ENDS_AT", endsAt);
    }

    private long task(String name, String dueOn) {
        return job(name, "PriorityTask", "DUE_ON", dueOn);
    }

    /**
     * The fixed columns come first and the schedule pairs are appended, so insert reads them in
     * order. An appointment gives 16 + 4 = 20 entries, or ten key/value pairs.
     */
    private long job(String name, String type, Object... schedule) {
        Object[] values = {"NAME", name, "TYPE", type, "STATUS", "assigned", "PHASE", "Job",
                "ORGANIZATION_ID", org, "PLACE_ID", place, "SEQUENCE", 0, "LOCAL_STATE", 0};
        Object[] all = new Object[values.length + schedule.length];
        System.arraycopy(values, 0, all, 0, values.length);
        System.arraycopy(schedule, 0, all, values.length, schedule.length);
        return insert(DataContract.Job, all);
    }

    /**
     * A null closedAt is written as an explicit SQL NULL through putNull, not left out.
     */
    private long assign(long userId, long jobId, Long closedAt) {
        return insert(DataContract.JobAssignment, "JOB_ID", jobId, "USER_ID", userId, "PHASE", "Job",
                "CLOSED_AT", closedAt, "LOCAL_STATE", 0);
    }

    /**
     * pairs must alternate String keys and values. An odd length throws
     * ArrayIndexOutOfBoundsException, and a value that is neither null, String nor Number throws
     * ClassCastException.
     */
    private long insert(DataContract.Contract<?> contract, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value == null) {
                values.putNull(key);
            } else if (value instanceof String) {
                values.put(key, (String) value);
            } else {
                // Every Number is stored as a long, so an int such as 0 is widened, and a
                // fractional number would be truncated.
                values.put(key, ((Number) value).longValue());
            }
        }
        Uri uri = resolver.insert(contract.contentUri, values);
        // On a rejected insert, the message names the table and the values that were sent.
        assertNotNull(String.format(Locale.US, "insert into %s: %s", contract.tableName, values), uri);
        // The new row's id is taken from the last path segment of the returned URI.
        return ContentUris.parseId(uri);
    }
}
