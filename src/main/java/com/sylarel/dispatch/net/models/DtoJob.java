/*
 * Carries one job record between the server JSON, read and written by Gson via the SerializedName
 * keys, and the local ContentValues form. createContentValues turns the three time strings into
 * longs with dates.longParse and adds LOCAL_STATE NORMAL, while the ContentValues constructor
 * reverses that, formatting the stored longs back into strings through the shared Dates.it()
 * instance. The static create method fills every field, base-class ones included, through setters.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.values.LocalState;

public class DtoJob extends DtoModifiableResource {

    @SerializedName("type") private String type;
    @SerializedName("name") private String name;
    @SerializedName("organization_id") private long serverOrganizationId;
    @SerializedName("status") private String status;
    @SerializedName("begins_at") private String beginsAt;
    @SerializedName("ends_at") private String endsAt;
    @SerializedName("due_on") private String dueOn;
    @SerializedName("duration") private long duration;
    @SerializedName("sequence") private long sequence;
    @SerializedName("phase") private String phase;
    @SerializedName("resolved_at") private String resolvedAt;
    @SerializedName("place_id") private long serverPlaceId;

    /**
     * begins_at, ends_at and resolved_at are parsed with Dates.DateTime into longs, while due_on
     * is stored as its raw string, so it is never parsed or reformatted in either direction.
     */
    @Override
    public ContentValues createContentValues(Dates dates) {
        ContentValues values = super.createContentValues(dates);
        values.put("TYPE", type);
        values.put("NAME", name);
        values.put("ORGANIZATION_ID", serverOrganizationId);
        values.put("STATUS", status);
        values.put("BEGINS_AT", dates.longParse(Dates.DateTime, beginsAt));
        values.put("ENDS_AT", dates.longParse(Dates.DateTime, endsAt));
        values.put("DUE_ON", dueOn);
        values.put("DURATION", duration);
        values.put("SEQUENCE", sequence);
        values.put("PHASE", phase);
        values.put("RESOLVED_AT", dates.longParse(Dates.DateTime, resolvedAt));
        values.put("PLACE_ID", serverPlaceId);
        // LOCAL_STATE is always NORMAL in values built from this object, and the ContentValues
        // constructor does not read it back.
        values.put("LOCAL_STATE", LocalState.NORMAL);
        return values;
    }

    /**
     * organizationId fills serverOrganizationId, and tempId is a boxed Long that may be null.
     */
    public static DtoJob create(long serverId, String name, long organizationId, String type, String status,
            String beginsAt, String endsAt, String dueOn, long duration, long sequence, String phase,
            String resolvedAt, long serverPlaceId, Long tempId, String updatedAt, String deletedAt) {
        DtoJob job = new DtoJob();
        job.setServerId(serverId);
        job.setName(name);
        job.setServerOrganizationId(organizationId);
        job.setType(type);
        job.setStatus(status);
        job.setBeginsAt(beginsAt);
        job.setEndsAt(endsAt);
        job.setDueOn(dueOn);
        job.setDuration(duration);
        job.setSequence(sequence);
        job.setPhase(phase);
        job.setResolvedAt(resolvedAt);
        job.setServerPlaceId(serverPlaceId);
        job.setTemporaryId(tempId);
        job.setUpdatedAt(updatedAt);
        job.setDeletedAt(deletedAt);
        return job;
    }

    /**
     * The explicit no-argument constructor is needed once the ContentValues constructor exists,
     * since create builds the object empty and fills it afterwards, and Gson uses it when reading
     * JSON.
     */
    public DtoJob() {}

    // Builds a job from stored column values
    public DtoJob(ContentValues values) {
        // The base class reads its own columns first; each column read below mirrors a key written
        // by createContentValues.
        super(values);
        this.type = values.getAsString("TYPE");
        this.name = values.getAsString("NAME");
        // getAsLong returns a boxed Long that is unboxed into a long field, so a missing or null
        // ORGANIZATION_ID, DURATION, SEQUENCE or PLACE_ID column throws a NullPointerException.
        this.serverOrganizationId = values.getAsLong("ORGANIZATION_ID");
        this.status = values.getAsString("STATUS");
        // Times are formatted back with the shared instance from Dates.it(), not a passed-in
        // Dates, so this constructor always uses that instance and the Dates.DateTime pattern.
        this.beginsAt = Dates.it().format(Dates.DateTime, values.getAsLong("BEGINS_AT"));
        this.endsAt = Dates.it().format(Dates.DateTime, values.getAsLong("ENDS_AT"));
        this.dueOn = values.getAsString("DUE_ON");
        this.duration = values.getAsLong("DURATION");
        this.sequence = values.getAsLong("SEQUENCE");
        this.phase = values.getAsString("PHASE");
        this.resolvedAt = Dates.it().format(Dates.DateTime, values.getAsLong("RESOLVED_AT"));
        this.serverPlaceId = values.getAsLong("PLACE_ID");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getServerOrganizationId() {
        return serverOrganizationId;
    }

    public void setServerOrganizationId(long serverOrganizationId) {
        this.serverOrganizationId = serverOrganizationId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBeginsAt() {
        return beginsAt;
    }

    public void setBeginsAt(String beginsAt) {
        this.beginsAt = beginsAt;
    }

    public String getEndsAt() {
        return endsAt;
    }

    public void setEndsAt(String endsAt) {
        this.endsAt = endsAt;
    }

    public String getDueOn() {
        return dueOn;
    }

    public void setDueOn(String dueOn) {
        this.dueOn = dueOn;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public long getServerPlaceId() {
        return serverPlaceId;
    }

    public void setServerPlaceId(long serverPlaceId) {
        this.serverPlaceId = serverPlaceId;
    }

    public String getResolvedAt() {
        return resolvedAt;
    }

    public void setResolvedAt(String resolvedAt) {
        this.resolvedAt = resolvedAt;
    }

}
