/*
 * Holds one joined row and carries it between a Cursor, a Parcel and callers. create(Cursor) looks
 * up every value by the alias names that PROJECTION declares, so the constants, the projection and
 * the reader must change together. writeToParcel and create(Parcel) move the same fields in one
 * fixed order, with labels last. Labels are the only mutable state: they start empty, setLabels
 * keeps them non-null, and equals, hashCode and toString cover them along with every column field.
 * isOverdue applies the open, per-type overdue rule to the row's own values.
 */
package com.sylarel.dispatch;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.seltevia.dispatch.Utils;
import com.sylarel.dispatch.provider.DataContract;
import com.sylarel.dispatch.values.DateTimeAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the assignment / job / place join: a user's assignment on a job, with the job's
 * schedule and the place it happens at. Labels are not part of the join; the view database sets
 * them after reading the row.
 */
public class AssignmentDetail implements Parcelable {

    /**
     * These are the names after " AS " in PROJECTION and the names create(Cursor) reads by.
     * Renaming one here renames both sides at once.
     */
    public static final String _ID = "_id";
    public static final String JOB_ID = "JOB_ID";
    public static final String CLOSED_AT = "CLOSED_AT";
    public static final String JOB_NAME = "JOB_NAME";
    public static final String JOB_TYPE = "JOB_TYPE";
    public static final String JOB_PHASE = "JOB_PHASE";
    public static final String BEGINS_AT = "BEGINS_AT";
    public static final String ENDS_AT = "ENDS_AT";
    public static final String DUE_ON = "DUE_ON";
    public static final String PLACE_ID = "PLACE_ID";
    public static final String ADDRESS = "ADDRESS";
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";

    /**
     * content://.../job_assignments/specialTwo; the caller adds the userId and jobId parameters.
     */
    public static final Uri assignmentDetailUri = DataContract.JobAssignment.specialContentTwoUri;

    /**
     * Columns over the aliased tables (_JOB_ASSIGNMENTS, _JOBS, _PLACES) of the assignment
     * queries. Each entry carries its own " AS " name, so the query builder passes it through and
     * the cursor has one distinct name per column.
     */
    public static final String[] PROJECTION = {
            DataContract.JobAssignment.addPrefix(true, "_id", _ID),
            DataContract.JobAssignment.addPrefix(true, "JOB_ID", JOB_ID),
            DataContract.JobAssignment.addPrefix(true, "CLOSED_AT", CLOSED_AT),
            DataContract.Job.addPrefix(true, "NAME", JOB_NAME),
            DataContract.Job.addPrefix(true, "TYPE", JOB_TYPE),
            DataContract.Job.addPrefix(true, "PHASE", JOB_PHASE),
            DataContract.Job.addPrefix(true, "BEGINS_AT", BEGINS_AT),
            DataContract.Job.addPrefix(true, "ENDS_AT", ENDS_AT),
            DataContract.Job.addPrefix(true, "DUE_ON", DUE_ON),
            DataContract.Job.addPrefix(true, "PLACE_ID", PLACE_ID),
            DataContract.Place.addPrefix(true, "ADDRESS", ADDRESS),
            DataContract.Place.addPrefix(true, "LATITUDE", LATITUDE),
            DataContract.Place.addPrefix(true, "LONGITUDE", LONGITUDE)
    };

    /**
     * Lets the platform rebuild instances from a Parcel. It delegates to create(Parcel), so there
     * is one read path to keep in order.
     */
    public static final Creator<AssignmentDetail> CREATOR = new Creator<AssignmentDetail>() {
        @Override
        public AssignmentDetail createFromParcel(final Parcel in) {
            return AssignmentDetail.create(in);
        }

        @Override
        public AssignmentDetail[] newArray(final int size) {
            return new AssignmentDetail[size];
        }
    };

    /**
     * The id fields are primitives, and create(Cursor) passes 0 as their default.
     */
    private final long id;
    private final long jobId;
    /**
     * Boxed so that null stays distinct from 0. writeValue and readValue carry that null through a
     * parcel, which writeLong could not.
     */
    private final Long closedAt;
    private final String jobName;
    private final String jobType;
    private final String jobPhase;
    private final Long beginsAt;
    private final Long endsAt;
    private final String dueOn;
    private final long placeId;
    private final String address;
    private final String latitude;
    private final String longitude;
    /**
     * Not final and never filled from the cursor. It starts as an empty list so getLabels returns
     * non-null before anyone calls setLabels.
     */
    private List<ContentValues> labels = new ArrayList<>();

    /**
     * Package-private, so outside this package instances come only from the two create methods.
     */
    AssignmentDetail(long id, long jobId, Long closedAt, String jobName, String jobType,
                     String jobPhase, Long beginsAt, Long endsAt, String dueOn, long placeId,
                     String address, String latitude, String longitude) {
        this.id = id;
        this.jobId = jobId;
        this.closedAt = closedAt;
        this.jobName = jobName;
        this.jobType = jobType;
        this.jobPhase = jobPhase;
        this.beginsAt = beginsAt;
        this.endsAt = endsAt;
        this.dueOn = dueOn;
        this.placeId = placeId;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads the cursor's current row, which must carry the PROJECTION names.
     */
    public static AssignmentDetail create(final Cursor cursor) {
        if (cursor == null) {
            throw new IllegalArgumentException("cursor cannot be null");
        }
        // Each call names its column by alias, so the cursor must come from a query that used
        // PROJECTION.
        final long id = Utils.getValue(cursor, _ID, 0L);
        final long jobId = Utils.getValue(cursor, JOB_ID, 0L);
        // The cast on null selects the Long or String overload of Utils.getValue, since a bare
        // null would not say which type is wanted.
        final Long closedAt = Utils.getValue(cursor, CLOSED_AT, (Long) null);
        final String jobName = Utils.getValue(cursor, JOB_NAME, (String) null);
        final String jobType = Utils.getValue(cursor, JOB_TYPE, (String) null);
        final String jobPhase = Utils.getValue(cursor, JOB_PHASE, (String) null);
        final Long beginsAt = Utils.getValue(cursor, BEGINS_AT, (Long) null);
        final Long endsAt = Utils.getValue(cursor, ENDS_AT, (Long) null);
        final String dueOn = Utils.getValue(cursor, DUE_ON, (String) null);
        final long placeId = Utils.getValue(cursor, PLACE_ID, 0L);
        final String address = Utils.getValue(cursor, ADDRESS, (String) null);
        final String latitude = Utils.getValue(cursor, LATITUDE, (String) null);
        final String longitude = Utils.getValue(cursor, LONGITUDE, (String) null);

        return new AssignmentDetail(id, jobId, closedAt, jobName, jobType, jobPhase, beginsAt,
                endsAt, dueOn, placeId, address, latitude, longitude);
    }

    public static AssignmentDetail create(final Parcel parcel) {
        if (parcel == null) {
            throw new IllegalArgumentException("parcel cannot be null");
        }
        // Read order must match writeToParcel.
        final long id = parcel.readLong();
        final long jobId = parcel.readLong();
        // Reads back exactly what writeValue wrote, including null. Long's class loader is enough
        // for a boxed Long.
        final Long closedAt = (Long) parcel.readValue(Long.class.getClassLoader());
        final String jobName = parcel.readString();
        final String jobType = parcel.readString();
        final String jobPhase = parcel.readString();
        final Long beginsAt = (Long) parcel.readValue(Long.class.getClassLoader());
        final Long endsAt = (Long) parcel.readValue(Long.class.getClassLoader());
        final String dueOn = parcel.readString();
        final long placeId = parcel.readLong();
        final String address = parcel.readString();
        final String latitude = parcel.readString();
        final String longitude = parcel.readString();
        // Pairs with writeTypedList at the end of writeToParcel, so labels must stay the last item
        // on both sides.
        final List<ContentValues> labels = parcel.createTypedArrayList(ContentValues.CREATOR);

        final AssignmentDetail detail = new AssignmentDetail(id, jobId, closedAt, jobName, jobType,
                jobPhase, beginsAt, endsAt, dueOn, placeId, address, latitude, longitude);
        // Goes through setLabels so that a null list read from the parcel becomes an empty one.
        detail.setLabels(labels);
        return detail;
    }

    @Override
    public int describeContents() {
        // 0 because nothing in the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Write order must stay in step with create(Parcel).
        dest.writeLong(id);
        dest.writeLong(jobId);
        dest.writeValue(closedAt);
        dest.writeString(jobName);
        dest.writeString(jobType);
        dest.writeString(jobPhase);
        dest.writeValue(beginsAt);
        dest.writeValue(endsAt);
        dest.writeString(dueOn);
        dest.writeLong(placeId);
        dest.writeString(address);
        dest.writeString(latitude);
        dest.writeString(longitude);
        // Written last to match the read in create(Parcel).
        dest.writeTypedList(labels);
    }

    /**
     * The JOB_ASSIGNMENTS row id.
     */
    public long id() {
        return id;
    }

    public long jobId() {
        return jobId;
    }

    /**
     * Null while the assignment is open.
     */
    public Long closedAt() {
        return closedAt;
    }

    public String jobName() {
        return jobName;
    }

    /**
     * "Appointment" or "PriorityTask".
     */
    public String jobType() {
        return jobType;
    }

    public String jobPhase() {
        return jobPhase;
    }

    public Long beginsAt() {
        return beginsAt;
    }

    public Long endsAt() {
        return endsAt;
    }

    /**
     * "yyyy-MM-dd", for tasks.
     */
    public String dueOn() {
        return dueOn;
    }

    public long placeId() {
        return placeId;
    }

    public String address() {
        return address;
    }

    public String latitude() {
        return latitude;
    }

    public String longitude() {
        return longitude;
    }

    /**
     * Never null; entries carry LABEL_NAME and LABEL_COLOUR.
     */
    public List<ContentValues> getLabels() {
        return labels;
    }

    public void setLabels(List<ContentValues> labels) {
        // A null argument becomes a new empty list. Any other list is stored as the same
        // reference, so later changes made by the caller show here.
        this.labels = labels != null ? labels : new ArrayList<ContentValues>();
    }

    /**
     * True for an open assignment left over from before the reference day, the same rule as the
     * overdue clauses of JobAssignmentQueryBuilder: an appointment that ended by the start of that
     * day, or a task due before that day's date.
     */
    public boolean isOverdue(Dates dates, long referenceMillis) {
        // A closed assignment is never overdue, whatever its dates.
        if (closedAt != null) {
            return false;
        }
        if ("Appointment".equals(jobType)) {
            // dayStart is the first value of the pair, taken as the start of the reference day.
            // Because the test is <=, an appointment ending exactly at that instant counts as
            // overdue, while one ending a millisecond later does not.
            final long dayStart = DateTimeAPI.todayAndTomorrow(referenceMillis).first;
            return endsAt != null && endsAt <= dayStart;
        }
        if ("PriorityTask".equals(jobType)) {
            // Both sides are fixed-width, zero-padded "yyyy-MM-dd" strings, so their text order is
            // calendar order. A task due on the reference day itself compares equal and is not
            // overdue; one due the day before compares lower and is overdue.
            return dueOn != null && dueOn.compareTo(dates.format(Dates.DateOnly, referenceMillis)) < 0;
        }
        // Any other job type, including a null one, is never overdue.
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AssignmentDetail that = (AssignmentDetail) o;

        // The primitive fields are compared first, so rows with a different id are rejected before
        // any object comparison.
        return id == that.id
                && jobId == that.jobId
                && placeId == that.placeId
                && equal(closedAt, that.closedAt)
                && equal(jobName, that.jobName)
                && equal(jobType, that.jobType)
                && equal(jobPhase, that.jobPhase)
                && equal(beginsAt, that.beginsAt)
                && equal(endsAt, that.endsAt)
                && equal(dueOn, that.dueOn)
                && equal(address, that.address)
                && equal(latitude, that.latitude)
                && equal(longitude, that.longitude)
                && labels.equals(that.labels);
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null value.
     */
    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XOR-ing its high and low halves. For example, an id of 1L
        // << 32 gives 0x1_0000_0001, which casts to 1.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (int) (jobId ^ (jobId >>> 32));
        result = 31 * result + (int) (placeId ^ (placeId >>> 32));
        // hash gives 0 for null. This stays consistent with equal, under which two nulls are
        // equal.
        result = 31 * result + hash(closedAt);
        result = 31 * result + hash(jobName);
        result = 31 * result + hash(jobType);
        result = 31 * result + hash(jobPhase);
        result = 31 * result + hash(beginsAt);
        result = 31 * result + hash(endsAt);
        result = 31 * result + hash(dueOn);
        result = 31 * result + hash(address);
        result = 31 * result + hash(latitude);
        result = 31 * result + hash(longitude);
        // Labels take part in the hash just as they do in equals. Replacing them through setLabels
        // can therefore change the hash of an existing instance.
        result = 31 * result + labels.hashCode();
        return result;
    }

    private static int hash(Object o) {
        return o == null ? 0 : o.hashCode();
    }

    @Override
    public String toString() {
        // Prints every field, including the label values, in declaration order.
        return "AssignmentDetail [id=" + id + ", jobId=" + jobId + ", closedAt=" + closedAt
                + ", jobName=" + jobName + ", jobType=" + jobType + ", jobPhase=" + jobPhase
                + ", beginsAt=" + beginsAt + ", endsAt=" + endsAt + ", dueOn=" + dueOn
                + ", placeId=" + placeId + ", address=" + address + ", latitude=" + latitude
                + ", longitude=" + longitude + ", labels=" + labels + "]";
    }
}
