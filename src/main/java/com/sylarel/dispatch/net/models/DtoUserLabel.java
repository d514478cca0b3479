/*
 * Models a user-to-label link received from the server, built either by Gson or by create. It
 * writes the organization, user and label ids as row values marked LocalState.NORMAL on top of the
 * parent's columns.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.values.LocalState;

public class DtoUserLabel extends DtoModifiableResource {

	@SerializedName("organization_id")
	private long serverOrganizationId;

	@SerializedName("user_id")
	private long serverUserId;

	@SerializedName("label_id")
	private long serverLabelId;

	public long getServerLabelId() {
		return serverLabelId;
	}

	public long getServerOrganizationId() {
		return serverOrganizationId;
	}

	public long getServerUserId() {
		return serverUserId;
	}

	@Override
	public ContentValues createContentValues(Dates dates) {
		ContentValues cv = super.createContentValues(dates);

		cv.put("ORGANIZATION_ID", serverOrganizationId);
		cv.put("USER_ID", serverUserId);
		cv.put("LABEL_ID", serverLabelId);
		cv.put("LOCAL_STATE", LocalState.NORMAL);

		return cv;
	}

	public static DtoUserLabel create(long serverId, long serverOrganizationId,
			long serverUserId, long serverLabelId, Long temporaryId, String updatedAt,
			String deletedAt) {
		// Inherited fields go through the parent's setters, while the three ids are assigned
		// directly because this class has no setters for them. temporaryId may be null.
		DtoUserLabel entity = new DtoUserLabel();
		entity.setServerId(serverId);
		entity.setTemporaryId(temporaryId);
		entity.setUpdatedAt(updatedAt);
		entity.setDeletedAt(deletedAt);
		entity.serverOrganizationId = serverOrganizationId;
		entity.serverUserId = serverUserId;
		entity.serverLabelId = serverLabelId;
		return entity;
	}
}
