/*
 * Turns a stored timesheet event row into a post request item. It copies the user, job and event
 * type, and turns the two stored timestamps into text through the shared Dates.it() instance with
 * Dates.DateTime.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;

/**
 * Represents attributes and structure used
 * for timesheet event *Post* JsonWebRequests.
 * 
 */
public class DtoTimesheetEventPostRequest extends DtoPostRequestItem {
    
    
    @SerializedName("user_id")
    private long serverUserId;

    @SerializedName("job_id")
    private long serverJobId;

    @SerializedName("event_type")
    private String eventType;

    @SerializedName("reported_at")
    private String reportedAt;

    @SerializedName("created_at")
    private String createdAt;

    public DtoTimesheetEventPostRequest(ContentValues contentValues) {
    	super(contentValues);
        
    	// USER_ID and JOB_ID are unboxed without checks, so the row must hold both as numbers, or
    	// the constructor throws NullPointerException.
    	serverUserId = contentValues.getAsLong("USER_ID");
        
    	serverJobId = contentValues.getAsLong("JOB_ID");
        
    	eventType = contentValues.getAsString("EVENT_TYPE");
    	// REPORTED_AT and CREATED_AT are read as longs, the form that
    	// DtoTimesheetEvent.createContentValues stores from dates.longParse, and are formatted
    	// back into text with the same Dates.DateTime argument.
    	reportedAt = Dates.it().format(Dates.DateTime, contentValues.getAsLong("REPORTED_AT"));
    	createdAt = Dates.it().format(Dates.DateTime, contentValues.getAsLong("CREATED_AT"));
	}
    
    public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getReportedAt() {
		return reportedAt;
	}

	public void setReportedAt(String reportedAt) {
		this.reportedAt = reportedAt;
	}

	public long getServerJobId() {
		return serverJobId;
	}

	public void setServerJobId(long serverJobId) {
		this.serverJobId = serverJobId;
	}

	public long getServerUserId() {
		return serverUserId;
	}

	public void setServerUserId(long serverUserId) {
		this.serverUserId = serverUserId;
	}


}
