/*
 * Holds one time sheet event row and converts it between a provider Cursor and the values used to
 * write it back. create builds an item from the row a cursor points at, toContentValues turns the
 * item into a write set, and toDatabaseOperation wraps that set in an insert or an update
 * depending on whether the local id is positive. The equality and hashing methods cover all seven
 * fields.
 */
package com.sylarel.dispatch.timesheetevent;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.seltevia.dispatch.Utils;
import com.sylarel.dispatch.net.DatabaseOperation;
import com.sylarel.dispatch.provider.DataContract;

// Event representing a state change of a time sheet
public class TimesheetEventItem {

    public static final String _ID = "_id";
    public static final String USER_ID = "USER_ID";
    public static final String JOB_ID = "JOB_ID";
    public static final String EVENT_TYPE = "EVENT_TYPE";
    public static final String REPORTED_AT = "REPORTED_AT";
    public static final String CREATED_AT = "CREATED_AT";
    public static final String DELETED_AT = "DELETED_AT";

    private long id; // local id of the time sheet
    private long userId; // user which operates the time sheet
    private long jobId;
    private String eventType; // @TimeSheetEvent: start, pause, stop, halt
    private long reportedAt;
    private long createdAt;
    private Long deletedAt; // nullable!

    /**
     * Column list for querying the event table; create reads columns by name, so a cursor built
     * from this projection carries every column it looks up.
     */
    public static final String[] PROJECTION = DataContract.TimesheetEvent.columnNames();

    public static final Uri contentUri = DataContract.TimesheetEvent.contentUri;

    /**
     * The cursor must already be positioned on a row. Each column goes through Utils.getValue with
     * a default argument: 0L for the long columns and null for EVENT_TYPE and DELETED_AT, which is
     * why deletedAt is a boxed Long.
     */
    public static TimesheetEventItem create(Cursor cursor) {
        long id = Utils.getValue(cursor, _ID, 0L);
        long userId = Utils.getValue(cursor, USER_ID, 0L);
        long jobId = Utils.getValue(cursor, JOB_ID, 0L);
        String eventType = Utils.getValue(cursor, EVENT_TYPE, null);
        long reportedAt = Utils.getValue(cursor, REPORTED_AT, 0L);
        long createdAt = Utils.getValue(cursor, CREATED_AT, 0L);
        Long deletedAt = Utils.getValue(cursor, DELETED_AT, null);

        return new TimesheetEventItem(id, userId, jobId, eventType, reportedAt, createdAt, deletedAt);
    }

    public TimesheetEventItem(long id, long userId, long jobId, String eventType,
                              long reportedAt, long createdAt, Long deletedAt) {
        this.id = id;
        this.userId = userId;
        this.jobId = jobId;
        this.eventType = eventType;
        this.reportedAt = reportedAt;
        this.createdAt = createdAt;
        this.deletedAt = deletedAt;
    }

    /**
     * Writes user, job, event type, report time and the caller's localState. CREATED_AT and
     * DELETED_AT are not written here. For example, id 0 gives five entries and id 12 gives six.
     */
    public ContentValues toContentValues(long localState) {
        ContentValues values = new ContentValues();
        if (id > 0) values.put(_ID, id); // skip _ID - the content provider will generate a new one
        values.put(USER_ID, userId);
        values.put(JOB_ID, jobId);
        values.put(EVENT_TYPE, eventType);
        values.put(REPORTED_AT, reportedAt);
        // localState comes only from the argument and is not kept in the item.
        values.put("LOCAL_STATE", localState);
        return values;
    }

    /**
     * A positive id means the row is already stored, so it is updated through its id URI.
     * Otherwise a new row is inserted.
     */
    public DatabaseOperation toDatabaseOperation(long localState) {
        // The same ContentValues object is both the operation's payload and the first field of the
        // returned DatabaseOperation, so the caller can see exactly what the operation writes.
        ContentValues values = toContentValues(localState);

        if (id > 0) {
            // The update targets the row's own URI. For example, id 42 appends "/42" to the table
            // URI.
            return new DatabaseOperation(values,
                    ContentProviderOperation
                            .newUpdate(ContentUris.withAppendedId(DataContract.TimesheetEvent.contentUri, id))
                            .withValues(values)
                            .build(), DatabaseOperation.UPDATE);
        }

        return new DatabaseOperation(values,
                ContentProviderOperation
                        .newInsert(DataContract.TimesheetEvent.contentUri)
                        .withValues(values)
                        .build(), DatabaseOperation.INSERT);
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

    public long createdAt() {
        return createdAt;
    }

    public Long deletedAt() {
        return deletedAt;
    }


    /**
     * Compares all seven fields. eventType and deletedAt are compared null-safely.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimesheetEventItem that = (TimesheetEventItem) o;

        // The nullable eventType and deletedAt are compared after all the primitive fields.
        return id == that.id &&
                userId == that.userId &&
                jobId == that.jobId &&
                reportedAt == that.reportedAt &&
                createdAt == that.createdAt &&
                (eventType != null ? eventType.equals(that.eventType) : that.eventType == null) &&
                (deletedAt != null ? deletedAt.equals(that.deletedAt) : that.deletedAt == null);
    }

    @Override public int hashCode() {
        // Folds each 64-bit long into 32 bits by XOR-ing its high half into its low half. Equal
        // items therefore hash equally, because both methods use the same seven fields.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        result = 31 * result + (int) (jobId ^ (jobId >>> 32));
        result = 31 * result + (eventType != null ? eventType.hashCode() : 0);
        result = 31 * result + (int) (reportedAt ^ (reportedAt >>> 32));
        result = 31 * result + (int) (createdAt ^ (createdAt >>> 32));
        result = 31 * result + (deletedAt != null ? deletedAt.hashCode() : 0);
        return result;
    }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("TimesheetEventItem{");
        sb.append("createdAt=").append(createdAt);
        sb.append(", id=").append(id);
        sb.append(", userId=").append(userId);
        sb.append(", jobId=").append(jobId);
        sb.append(", eventType='").append(eventType).append('\'');
        sb.append(", reportedAt=").append(reportedAt);
        sb.append(", deletedAt=").append(deletedAt);
        sb.append('}');
        return sb.toString();
    }
}
