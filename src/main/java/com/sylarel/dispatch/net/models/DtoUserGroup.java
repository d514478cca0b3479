/*
 * Models a user's membership in a group as received from the server: user and group ids, role and
 * creation time. The create factory sets every field through setters, and createContentValues adds
 * the fields to the parent's columns.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;

public class DtoUserGroup extends DtoModifiableResource {

    @SerializedName("user_id")
    private long userId;

    @SerializedName("group_id")
    private long groupId;

    @SerializedName("role")
    private String role;

    /**
     * Kept as the text the server sent; only createContentValues converts it, through the Dates
     * instance passed in.
     */
    @SerializedName("created_at")
    private String createdAt;

    public static DtoUserGroup create(long serverId, long userId, long groupId, String role,
            String createdAt, Long temporaryId, String updatedAt, String deletedAt) {
    	DtoUserGroup entity = new DtoUserGroup();
    	entity.setServerId(serverId);
    	entity.setUserId(userId);
    	entity.setGroupId(groupId);
    	entity.setRole(role);
    	entity.setCreatedAt(createdAt);
    	entity.setTemporaryId(temporaryId);
    	entity.setUpdatedAt(updatedAt);
    	entity.setDeletedAt(deletedAt);
    	return entity;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long id) {
        userId = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long id) {
        groupId = id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
    
    @Override
    public ContentValues createContentValues(Dates dates) {
    	ContentValues cv = super.createContentValues(dates);
    	cv.put("USER_ID", userId);
    	cv.put("GROUP_ID", groupId);
    	cv.put("ROLE", role);
    	// createdAt is converted with dates.longParse and Dates.DateTime, so the CREATED_AT column
    	// holds that result rather than the original text.
    	cv.put("CREATED_AT", dates.longParse(Dates.DateTime, createdAt));
    	return cv;
    }

}
