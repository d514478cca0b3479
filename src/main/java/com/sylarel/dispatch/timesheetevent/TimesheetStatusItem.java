/*
 * Holds the running state of one job's time sheet: the current event, when it was reported, and
 * the billable and total time built up so far. nextEvent is the state machine that maps the
 * current event and an incoming event to the next state. applyEvent uses it to add the time
 * elapsed since reportedAt to the totals and returns a new item, because the fields are final.
 * create reads a row from a Cursor, and toContentValues with statusItemToContentProviderOperation
 * writes it back as an insert or an update by id.
 */
package com.sylarel.dispatch.timesheetevent;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.StringDef;

import com.seltevia.dispatch.Utils;
import com.sylarel.dispatch.provider.DataContract;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Stores the state of the time sheet
public class TimesheetStatusItem {

    public static final String _ID = "_id";
    public static final String USER_ID = "USER_ID";
    public static final String JOB_ID = "JOB_ID";
    public static final String EVENT_TYPE = "EVENT_TYPE";
    public static final String REPORTED_AT = "REPORTED_AT";
    public static final String BILLABLE_TIME = "BILLABLE_TIME";
    public static final String TOTAL_TIME = "TOTAL_TIME";

    /**
     * These four strings are the only states nextEvent recognises, and they are stored in the
     * EVENT_TYPE column.
     */
    public static final String EVENT_START = "start";
    public static final String EVENT_PAUSE = "pause";
    public static final String EVENT_HALT  = "halt";
    public static final String EVENT_STOP  = "stop";

    private final long id; // local id of the time sheet
    private final long userId; // user which operates the time sheet
    private final long jobId;
    private final String eventType; // @TimeSheetEvent: start, pause, stop, halt
    private final long reportedAt;
    private final long billableTime; // Time sheet time
    private final long totalTime; // Total time

    public static final String[] PROJECTION = DataContract.TimesheetStatus.columnNames();

    public static final Uri contentUri = DataContract.TimesheetStatus.contentUri;

    /**
     * From start, pause goes to pause, stop or halt goes to stop, and anything else stays start.
     * Pause works the same way with start and pause swapped. From halt or stop, only start leaves,
     * and anything else gives stop, so a stored halt becomes stop. For example, current "halt"
     * with event "pause" gives "stop". currentEvent must not be null, because switching on a null
     * String throws NullPointerException.
     */
    public static String nextEvent(@TimeSheetEvent String currentEvent, @TimeSheetEvent String event) {
        // Unknown current events are returned unchanged
        String nextEvent = currentEvent;
        switch(currentEvent) {
            case EVENT_START:
                if (EVENT_PAUSE.equals(event)) {
                    nextEvent = EVENT_PAUSE;
                }
                else if (EVENT_STOP.equals(event) || EVENT_HALT.equals(event)) {
                    nextEvent = EVENT_STOP;
                }
                else {
                    nextEvent = EVENT_START;
                }
                break;
            case EVENT_PAUSE:
                if (EVENT_START.equals(event)) {
                    nextEvent = EVENT_START;
                }
                else if (EVENT_STOP.equals(event) || EVENT_HALT.equals(event)) {
                    nextEvent = EVENT_STOP;
                }
                else {
                    nextEvent = EVENT_PAUSE;
                }
                break;
            case EVENT_HALT:
            case EVENT_STOP:
                if (EVENT_START.equals(event)) {
                    nextEvent = EVENT_START;
                }
                else {
                    nextEvent = EVENT_STOP;
                }
                break;
        }

        return nextEvent;
    }

    public static TimesheetStatusItem create(Cursor cursor) {
        long id = Utils.getValue(cursor, _ID, 0L);
        long userId = Utils.getValue(cursor, USER_ID, 0L);
        long jobId = Utils.getValue(cursor, JOB_ID, 0L);
        // Passes EVENT_STOP as the default for EVENT_TYPE, where the event item passes null.
        // equals and hashCode here call methods on eventType directly, so they need a non-null
        // value.
        String eventType = Utils.getValue(cursor, EVENT_TYPE, EVENT_STOP);
        long reportedAt = Utils.getValue(cursor, REPORTED_AT, 0L);
        long billableTime = Utils.getValue(cursor, BILLABLE_TIME, 0L);
        long totalTime = Utils.getValue(cursor, TOTAL_TIME, 0L);

        return new TimesheetStatusItem(id, userId, jobId, eventType, reportedAt, billableTime, totalTime);
    }

    public static ContentProviderOperation statusItemToContentProviderOperation(TimesheetStatusItem tssi) {
        ContentValues values = tssi.toContentValues();
        ContentProviderOperation operation;
        // Ids below 1 are inserted, which matches toContentValues leaving out _ID for non-positive
        // ids so the provider assigns one.
        if (tssi.id() < 1) {
            operation = ContentProviderOperation.newInsert(contentUri)
                    .withValues(values)
                    .build();
        } else {
            operation = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(DataContract.TimesheetStatus.contentUri, tssi.id()))
                    .withValues(values)
                    .build();
        }
        return operation;
    }

    public TimesheetStatusItem(long id, long userId, long jobId, @TimeSheetEvent String eventType,
                               long reportedAt, long billableTime, long totalTime) {
        this.id = id;
        this.userId = userId;
        this.jobId = jobId;
        this.eventType = eventType;
        this.reportedAt = reportedAt;
        this.billableTime = billableTime;
        this.totalTime = totalTime;
    }

    /**
     * Example: state start with reportedAt 1000 and both totals 0. Pause at 4000 gives a duration
     * of 3000, so total and billable become 3000 and reportedAt becomes 4000. A later start at
     * 6000 adds 2000 to total only, giving total 5000 and billable 3000.
     */
    public TimesheetStatusItem applyEvent(@TimeSheetEvent String event, long time) {
        String nextEvent    = nextEvent(eventType, event);
        // When the state does not change, the same instance is returned and reportedAt is kept. A
        // repeated start therefore does not restart the clock.
        if (!eventType.equals(nextEvent)) {
            long nextTotalTime    = totalTime;
            long nextBillableTime = billableTime;

            // The duration is measured from the current state's reportedAt. A time earlier than
            // that gives a negative duration, which is added as is.
            long eventDuration = time - reportedAt;
            if (EVENT_START.equals(eventType) && EVENT_PAUSE.equals(nextEvent)) {
                nextTotalTime += eventDuration;
                nextBillableTime += eventDuration;
            }
            else if (EVENT_START.equals(eventType) && (EVENT_STOP.equals(nextEvent) || EVENT_HALT.equals(nextEvent))) {
                nextTotalTime += eventDuration;
                nextBillableTime += eventDuration;
            }
            else if (EVENT_PAUSE.equals(eventType) && EVENT_START.equals(nextEvent)) {
                nextTotalTime += eventDuration;
            }
            else if (EVENT_PAUSE.equals(eventType) && (EVENT_STOP.equals(nextEvent) || EVENT_HALT.equals(nextEvent))) {
                nextTotalTime += eventDuration;
            }

            // The new item keeps the id, so writing it updates the same row rather than inserting
            // a new one.
            return new TimesheetStatusItem(id, userId, jobId, nextEvent, time, nextBillableTime, nextTotalTime);
        }

        return this;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        if (id > 0) values.put(_ID, id); // skip _ID for automatic id generation!
        values.put(USER_ID, userId);
        values.put(JOB_ID, jobId);
        values.put(EVENT_TYPE, eventType);
        values.put(REPORTED_AT, reportedAt);
        values.put(BILLABLE_TIME, billableTime);
        values.put(TOTAL_TIME, totalTime);
        return values;
    }

    public ContentProviderOperation toContentProviderOperation(){
        return statusItemToContentProviderOperation(this);
    }

    public long id() {
        return id;
    }

    public long userId() {
        return userId;
    }

    public long jobId() {
        return jobId;
    }

    public String eventType() {
        return eventType;
    }

    public long reportedAt() {
        return reportedAt;
    }

    public long billableTime() {
        return billableTime;
    }

    public long totalTime() {
        return totalTime;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimesheetStatusItem that = (TimesheetStatusItem) o;

        // eventType is compared last with a direct equals, so this item's eventType must be
        // non-null.
        return id == that.id &&
                userId == that.userId &&
                jobId == that.jobId &&
                reportedAt == that.reportedAt &&
                billableTime == that.billableTime &&
                totalTime == that.totalTime &&
                eventType.equals(that.eventType);
    }

    @Override public int hashCode() {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + (int) (jobId ^ (jobId >>> 32));
        result = 31 * result + eventType.hashCode();
        result = 31 * result + (int) (reportedAt ^ (reportedAt >>> 32));
        result = 31 * result + (int) (billableTime ^ (billableTime >>> 32));
        result = 31 * result + (int) (totalTime ^ (totalTime >>> 32));
        return result;
    }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("TimesheetStatusItem{");
        sb.append("billableTime=").append(billableTime);
        sb.append(", id=").append(id);
        sb.append(", userId=").append(userId);
        sb.append(", jobId=").append(jobId);
        sb.append(", eventType='").append(eventType).append('\'');
        sb.append(", reportedAt=").append(reportedAt);
        sb.append(", totalTime=").append(totalTime);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Source retention means the annotation only guides lint checks on the string arguments and is
     * gone at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            EVENT_START,
            EVENT_HALT,
            EVENT_PAUSE,
            EVENT_STOP
    })
    public @interface TimeSheetEvent {}
}
