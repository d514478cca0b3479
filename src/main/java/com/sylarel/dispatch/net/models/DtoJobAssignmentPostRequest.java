/*
 * Builds the JSON body for creating a job assignment from a locally stored row. User, job and
 * phase are copied directly, and the stored millisecond timestamps are turned into
 * DateTime-formatted text. Only the constructor reads ContentValues; the rest is plain accessors.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;

import java.util.Date;

public class DtoJobAssignmentPostRequest extends DtoPostRequestItem {
    @SerializedName("user_id")
    private long serverUserId;

    @SerializedName("job_id")
    private long serverJobId;

    @SerializedName("phase")
    private String phase;

    @SerializedName("sequenced_at")
    private String sequencedAt;

    @SerializedName("closed_at")
    private String closedAt;

    /**
     * USER_ID and JOB_ID are unboxed without a check, so a row missing either throws
     * NullPointerException; the two timestamps are optional and stay null when absent.
     */
    public DtoJobAssignmentPostRequest(ContentValues values) {
        super(values);

        this.serverUserId = values.getAsLong("USER_ID");
        this.serverJobId = values.getAsLong("JOB_ID");
        this.phase = values.getAsString("PHASE");
        // Each timestamp is read twice, once for the null test and once for the value. The long is
        // wrapped in a Date as milliseconds since the epoch, so a stored 0 becomes the epoch
        // instant before formatting.
        if (values.getAsLong("SEQUENCED_AT") != null)
            this.sequencedAt = Dates.it().format(Dates.DateTime, new Date(values.getAsLong("SEQUENCED_AT")));
        if (values.getAsLong("CLOSED_AT") != null)
            this.closedAt = Dates.it().format(Dates.DateTime, new Date(values.getAsLong("CLOSED_AT")));
    }

    public long getServerUserId() {
        return serverUserId;
    }

    public void setServerUserId(long user_id) {
        this.serverUserId = user_id;
    }

    public long getServerJobId() {
        return serverJobId;
    }

    public void setServerJobId(long job_id) {
        this.serverJobId = job_id;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public String getSequencedAt() {
        return sequencedAt;
    }

    public void setSequencedAt(String sequencedAt) {
        this.sequencedAt = sequencedAt;
    }

    public String getClosedAt() {
        return closedAt;
    }

    public void setClosedAt(String closedAt) {
        this.closedAt = closedAt;
    }

}
