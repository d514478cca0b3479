/*
 * Models a user received from the server and offers a create factory for building one directly.
 * When building local row values it writes the name, organization id and role on top of the
 * parent's columns.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;

public class DtoUser extends DtoModifiableResource {

    @SerializedName("organization_id")
    private long serverOrganizationId;

    @SerializedName("name")
    private String name;

    @SerializedName("role")
    private String role;

    public static DtoUser create(long serverId, String name, long serverOrganizationId, String role,
    		Long temporaryId, String updatedAt, String deletedAt) {
    	// Inherited fields are set through the parent's setters and the class's own fields through
    	// its own setters. temporaryId is a boxed Long, so null is accepted for a user with no
    	// local counterpart.
    	DtoUser entity = new DtoUser();
    	entity.setServerId(serverId);
    	entity.setName(name);
    	entity.setServerOrganizationId(serverOrganizationId);
    	entity.setRole(role);
    	entity.setTemporaryId(temporaryId);
    	entity.setUpdatedAt(updatedAt);
    	entity.setDeletedAt(deletedAt);
    	return entity;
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

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
    
    
    @Override
    public ContentValues createContentValues(Dates dates) {
    	// The parent is called first, so the shared columns are present; the three own columns are
    	// then added, and a null name or role is stored as a null value.
    	ContentValues contentValues = super.createContentValues(dates);
    	
        contentValues.put("NAME", name);
        contentValues.put("ORGANIZATION_ID", serverOrganizationId);
        contentValues.put("ROLE", role);
        return contentValues;
    }

}
