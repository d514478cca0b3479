/*
 * Builds the JSON body for attaching a label to a job from a stored row, copying the organization,
 * job and label ids.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

public class DtoJobLabelPostRequest extends DtoPostRequestItem
{
	@SerializedName("organization_id")
	private long serverOrganizationId;

	@SerializedName("job_id")
	private long serverJobId;

	@SerializedName("label_id")
	private long serverLabelId;


	/**
	 * All three ids are unboxed without a check, so a row missing any of them throws
	 * NullPointerException.
	 */
	public DtoJobLabelPostRequest(ContentValues values)
	{
		super(values);
		this.serverOrganizationId = values.getAsLong("ORGANIZATION_ID");
		this.serverJobId = values.getAsLong("JOB_ID");
		this.serverLabelId = values.getAsLong("LABEL_ID");
	}

	public long getServerJobId()
	{
		return serverJobId;
	}


	public long getServerOrganizationId()
	{
		return serverOrganizationId;
	}

	public long getServerLabelId()
	{
		return serverLabelId;
	}
}
