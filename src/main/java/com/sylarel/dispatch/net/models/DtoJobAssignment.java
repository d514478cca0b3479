/*
 * Carries one job assignment between the server's JSON and a local database row. Gson fills the
 * annotated fields from responses. createContentValues flattens them, together with the inherited
 * id and timestamp columns, into ContentValues, converting text timestamps to longs through Dates.
 * The ContentValues constructor reads such a row back and formats the longs into text. The static
 * create factory builds an instance directly from field values.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.values.LocalState;

public class DtoJobAssignment extends DtoModifiableResource
{
	@SerializedName("job_id")
	private long serverJobId;

	@SerializedName("user_id")
	private long serverUserId;

	@SerializedName("phase")
	private String phase;

	@SerializedName("closed_at")
	private String closedAt;

	@SerializedName("sequenced_at")
	private String sequencedAt;

	@SerializedName("created_at")
	private String createdAt;

	/**
	 * Calls the superclass first so the inherited columns are present, then adds this class's
	 * columns; every row built from this DTO gets LOCAL_STATE NORMAL.
	 */
	@Override
	public ContentValues createContentValues(Dates dates) {

		ContentValues values = super.createContentValues(dates);
		values.put("JOB_ID", serverJobId);
		values.put("USER_ID", serverUserId);
		values.put("PHASE", phase);
		// Each text timestamp is parsed with the DateTime pattern into a long before storage; the
		// ContentValues constructor reverses this with format.
		values.put("CLOSED_AT", dates.longParse(Dates.DateTime, closedAt));
		values.put("SEQUENCED_AT", dates.longParse(Dates.DateTime, sequencedAt));
		values.put("CREATED_AT", dates.longParse(Dates.DateTime, createdAt));
		values.put("LOCAL_STATE", LocalState.NORMAL);
		return values;
	}

	/**
	 * Sets inherited fields through their setters and this class's fields through its own. The
	 * parameters put serverUserId before serverJobId, which is not the field order, so callers
	 * must match them by position.
	 */
	public static DtoJobAssignment create(long serverId, long serverUserId, long serverJobId,
		String phase, String closedAt, String sequencedAt, String createdAt,
		Long temporaryId, String updatedAt, String deletedAt) {
		DtoJobAssignment dto = new DtoJobAssignment();
		dto.setServerId(serverId);
		dto.setServerUserId(serverUserId);
		dto.setPhase(phase);
		dto.setClosedAt(closedAt);
		dto.setSequencedAt(sequencedAt);
		dto.setCreatedAt(createdAt);
		dto.setTemporaryId(temporaryId);
		dto.setUpdatedAt(updatedAt);
		dto.setDeletedAt(deletedAt);
		dto.setServerJobId(serverJobId);
		return dto;
	}

	/**
	 * Used by create, and Gson can instantiate the class through it.
	 */
	public DtoJobAssignment()
	{
	}

	/**
	 * Rebuilds a DTO from a stored row. JOB_ID, USER_ID and SEQUENCE must be present: getAsLong
	 * returns null for a missing key, and unboxing that null into the long fields throws
	 * NullPointerException.
	 */
	public DtoJobAssignment(ContentValues values)
	{
		super(values);
		this.serverJobId = values.getAsLong("JOB_ID");
		this.serverUserId = values.getAsLong("USER_ID");
		this.phase = values.getAsString("PHASE");
		this.closedAt = Dates.it().format(Dates.DateTime, values.getAsLong("CLOSED_AT"));
		this.sequencedAt = Dates.it().format(Dates.DateTime, values.getAsLong("SEQUENCED_AT"));
		this.serverUserId = values.getAsLong("SEQUENCE");
		this.createdAt = Dates.it().format(Dates.DateTime, values.getAsLong("CREATED_AT"));
	}

	public long getServerJobId()
	{
		return serverJobId;
	}

	public void setServerJobId(long job_id)
	{
		this.serverJobId = job_id;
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

	public String getClosedAt()
	{
		return closedAt;
	}

	public void setClosedAt(String closedAt)
	{
		this.closedAt = closedAt;
	}

	public String getSequencedAt()
	{
		return sequencedAt;
	}

	public void setSequencedAt(String sequencedAt)
	{
		this.sequencedAt = sequencedAt;
	}

	public String getCreatedAt()
	{
		return createdAt;
	}

	public void setCreatedAt(String createdAt)
	{
		this.createdAt = createdAt;
	}
}
