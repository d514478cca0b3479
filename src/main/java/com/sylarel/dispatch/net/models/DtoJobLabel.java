/*
 * Represents the link between a job and a label within an organization, as received from the
 * server, and writes it into a local row. Gson fills the three ids, and createContentValues adds
 * them to the inherited columns. create builds an instance directly from values.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.values.LocalState;

public class DtoJobLabel extends DtoModifiableResource
{
	@SerializedName("organization_id")
	private long serverOrganizationId;

	@SerializedName("job_id")
	private long serverJobId;

	@SerializedName("label_id")
	private long serverLabelId;

	public long getServerLabelId()
	{
		return serverLabelId;
	}

	public long getServerOrganizationId()
	{
		return serverOrganizationId;
	}

	public long getServerJobId()
	{
		return serverJobId;
	}

	/**
	 * Builds on the columns from DtoModifiableResource, so _id, UPDATED_AT and DELETED_AT are
	 * included; every row produced here is marked LOCAL_STATE NORMAL.
	 */
	@Override
	public ContentValues createContentValues(Dates dates)
	{
		ContentValues values = super.createContentValues(dates);
		values.put("ORGANIZATION_ID", serverOrganizationId);
		values.put("JOB_ID", serverJobId);
		values.put("LABEL_ID", serverLabelId);
		values.put("LOCAL_STATE", LocalState.NORMAL);
		return values;
	}

	/**
	 * The ids have no setters, so they are assigned to the private fields directly, while
	 * inherited fields go through setters.
	 */
	public static DtoJobLabel create(long serverId,
		long serverOrganizationId, long serverJobId, long serverLabelId,
		Long temporaryId, String updatedAt, String deletedAt)
	{
		DtoJobLabel label = new DtoJobLabel();
		label.setServerId(serverId);
		label.setTemporaryId(temporaryId);
		label.setUpdatedAt(updatedAt);
		label.setDeletedAt(deletedAt);
		label.serverOrganizationId = serverOrganizationId;
		label.serverJobId = serverJobId;
		label.serverLabelId = serverLabelId;
		return label;
	}
}
