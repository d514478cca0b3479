/*
 * Builds one nested job-assignment entry from a stored row. Entries are sent inside a job's
 * job_assignments_attributes list (see DtoJobPostRequest), so no job id is included. Unlike
 * DtoJobAssignmentPostRequest, it tolerates a missing user id.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;

import java.util.Date;

public class DtoJobAssignmentsAttributesPostRequest extends DtoPostRequestItem
{
	@SerializedName("user_id")
	private long serverUserId;

	@SerializedName("phase")
	private String phase;

	@SerializedName("sequenced_at")
	private String sequencedAt;

	@SerializedName("closed_at")
	private String closedAt;

	public DtoJobAssignmentsAttributesPostRequest(ContentValues values)
	{
		super(values);
		// A missing USER_ID leaves serverUserId at 0. Because the field is primitive, Gson still
		// writes user_id as 0 rather than omitting it.
		if(values.getAsLong("USER_ID")!= null)
			this.serverUserId = values.getAsLong("USER_ID");
		this.phase = values.getAsString("PHASE");
		// Timestamps are stored as epoch milliseconds and sent as DateTime-formatted text; absent
		// ones stay null.
		if (values.getAsLong("SEQUENCED_AT") != null)
			this.sequencedAt = Dates.it().format(Dates.DateTime, new Date(values.getAsLong("SEQUENCED_AT")));
		if (values.getAsLong("CLOSED_AT") != null)
			this.closedAt = Dates.it().format(Dates.DateTime, new Date(values.getAsLong("CLOSED_AT")));
	}

	public long getServerUserId()
	{
		return serverUserId;
	}

	public void setServerUserId(long user_id)
	{
		this.serverUserId = user_id;
	}

	public String getPhase()
	{
		return phase;
	}

	public void setPhase(String phase)
	{
		this.phase = phase;
	}

	public String getSequencedAt()
	{
		return sequencedAt;
	}

	public void setSequencedAt(String sequencedAt)
	{
		this.sequencedAt = sequencedAt;
	}

	public String getClosedAt()
	{
		return closedAt;
	}

	public void setClosedAt(String closedAt)
	{
		this.closedAt = closedAt;
	}
}
