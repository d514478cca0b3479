/*
 * Models a place-to-label link received from the server and writes it back as local row values.
 * Instances come from Gson or from create, which fills the inherited id, temporary id and
 * timestamp fields through the parent's setters and the three link ids directly.
 * createContentValues then adds those ids to the parent's columns.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.values.LocalState;

public class DtoPlaceLabel extends DtoModifiableResource {

    @SerializedName("organization_id")
    private long serverOrganizationId;

    @SerializedName("place_id")
    private long serverPlaceId;

    @SerializedName("label_id")
    private long serverLabelId;

    public long getServerLabelId() {
        return serverLabelId;
    }

    public long getServerOrganizationId() {
        return serverOrganizationId;
    }

    public long getServerPlaceId() {
        return serverPlaceId;
    }
    
    @Override
    public ContentValues createContentValues(Dates dates) {
    	// The parent's columns are built first, so the shared fields are written in one place, and
    	// every row built here gets LOCAL_STATE set to LocalState.NORMAL.
    	ContentValues cv = super.createContentValues(dates);
        
    	cv.put("ORGANIZATION_ID", serverOrganizationId);
    	cv.put("PLACE_ID", serverPlaceId);
    	cv.put("LABEL_ID", serverLabelId);
    	cv.put("LOCAL_STATE", LocalState.NORMAL);
    	
    	return cv;
    }

	/**
	 * temporaryId is a boxed Long, so a link with no local counterpart can pass null.
	 */
	public static DtoPlaceLabel create(long serverId, long serverOrganizationId,
			long serverPlaceId, long serverLabelId, Long temporaryId, String updatedAt,
			String deletedAt) {
		DtoPlaceLabel entity = new DtoPlaceLabel();
		entity.setServerId(serverId);
		entity.setTemporaryId(temporaryId);
		entity.setUpdatedAt(updatedAt);
		entity.setDeletedAt(deletedAt);
		entity.serverOrganizationId = serverOrganizationId;
		entity.serverPlaceId = serverPlaceId;
		entity.serverLabelId = serverLabelId;
		return entity;
	}
}
