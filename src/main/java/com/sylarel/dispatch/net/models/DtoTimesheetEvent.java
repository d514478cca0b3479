/*
 * Models a timesheet event received from the server and turns it into local row values. Its
 * reported and created timestamps arrive as text and are converted through the Dates instance
 * passed in.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.values.LocalState;

public class DtoTimesheetEvent extends DtoModifiableResource {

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

	
	@Override
    public ContentValues createContentValues(Dates dates) {
    	// The timestamps are stored as whatever dates.longParse returns for Dates.DateTime.
    	// DtoTimesheetEventPostRequest turns them back into text with Dates.it().format and the
    	// same argument, so changing it on one side only would make the two disagree. Every row
    	// built here gets LOCAL_STATE set to LocalState.NORMAL.
    	ContentValues cv = super.createContentValues(dates);
        cv.put("JOB_ID", serverJobId);
        cv.put("USER_ID", serverUserId);
        cv.put("EVENT_TYPE", eventType);
        cv.put("REPORTED_AT", dates.longParse(Dates.DateTime, reportedAt));
        cv.put("CREATED_AT", dates.longParse(Dates.DateTime, createdAt));
        cv.put("LOCAL_STATE", LocalState.NORMAL);
        return cv;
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
