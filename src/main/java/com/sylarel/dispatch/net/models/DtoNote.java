/*
 * Represents a note tied to a user and a job, as received from the server, and converts it to a
 * local row. Gson fills user, job and content, and createContentValues adds them after the
 * inherited id and timestamp columns. create assembles an instance from values using setters.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.values.LocalState;

public class DtoNote extends DtoModifiableResource
{
	@SerializedName("user_id")
	private long serverUserId;

	@SerializedName("job_id")
	private long serverJobId;

	@SerializedName("content")
	private String content;

	/**
	 * The superclass call supplies _id, UPDATED_AT and DELETED_AT; every row written from a note
	 * is marked LOCAL_STATE NORMAL.
	 */
	@Override
	public ContentValues createContentValues(Dates dates) {
		ContentValues values = super.createContentValues(dates);
		values.put("USER_ID", serverUserId);
		values.put("JOB_ID", serverJobId);
		values.put("CONTENT", content);
		values.put("LOCAL_STATE", LocalState.NORMAL);
		return values;
	}

	/**
	 * The parameters follow user-then-job order. The temporary id may be null, which becomes a
	 * null _id once createContentValues builds the row.
	 */
	public static DtoNote create(long serverId, long serverUserId, long serverJobId, String content,
		Long temporaryId, String updatedAt, String deletedAt) {
		DtoNote dto = new DtoNote();
		dto.setServerId(serverId);
		dto.setServerUserId(serverUserId);
		dto.setServerJobId(serverJobId);
		dto.setContent(content);
		dto.setTemporaryId(temporaryId);
		dto.setUpdatedAt(updatedAt);
		dto.setDeletedAt(deletedAt);
		return dto;
	}

	public long getServerUserId()
	{
		return serverUserId;
	}

	public void setServerUserId(long serverUserId)
	{
		this.serverUserId = serverUserId;
	}

	public long getServerJobId()
	{
		return serverJobId;
	}

	public void setServerJobId(long job_id)
	{
		this.serverJobId = job_id;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}
}
