/*
 * Describes the JSON body for updating a job. It has no ContentValues constructor, so it is filled
 * entirely through setters. Besides the scalar job fields, it carries a nested place attributes
 * object and the same three nested list types used when creating a job. One request can therefore
 * carry changes to the job and to its assignments, assets and notes together.
 */
package com.sylarel.dispatch.net.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DtoJobPutRequest extends DtoResource
{
	@SerializedName("type")
	private String type;

	@SerializedName("name")
	private String name;

	@SerializedName("status")
	private String status;

	/**
	 * Sent as text, whereas DtoModifiableResource holds its temporary id as a Long.
	 */
	@SerializedName("temporary_id")
	private String temporaryId;

	/**
	 * Primitive, so an unset organization id is sent as 0 rather than left out.
	 */
	@SerializedName("organization_id")
	private long serverOrganizationId;

	/**
	 * The place is sent as a nested object under place_attributes, whereas DtoJobPostRequest sends
	 * only a place_id.
	 */
	@SerializedName("place_attributes")
	private DtoPlacePostAttributesRequest place;

	/**
	 * Begins and ends are text here, whereas DtoJobPostRequest holds them as Date, so callers must
	 * format them before setting them.
	 */
	@SerializedName("begins_at")
	private String beginsAt;

	@SerializedName("ends_at")
	private String endsAt;

	@SerializedName("due_on")
	private String dueOn;

	/**
	 * Reuses the create-request entry types; a list left null is omitted from the JSON under
	 * Gson's default of not serializing nulls.
	 */
	@SerializedName("job_assignments_attributes")
	private List<DtoJobAssignmentsAttributesPostRequest> jobAssignments;

	@SerializedName("assets_attributes")
	private List<DtoAssetAttributesPostRequest> assetsAttributes;

	@SerializedName("notes_attributes")
	private List<DtoNoteAttributesPostRequest> notesAttributes;

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getTemporaryId()
	{
		return temporaryId;
	}

	public void setTemporaryId(String temporaryId)
	{
		this.temporaryId = temporaryId;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public long getServerOrganizationId()
	{
		return serverOrganizationId;
	}

	public void setServerOrganizationId(long serverOrganizationId)
	{
		this.serverOrganizationId = serverOrganizationId;
	}

	public String getBeginsAt()
	{
		return beginsAt;
	}

	public void setBeginsAt(String beginsAt)
	{
		this.beginsAt = beginsAt;
	}

	public String getEndsAt()
	{
		return endsAt;
	}

	public void setEndsAt(String endsAt)
	{
		this.endsAt = endsAt;
	}

	public String getDueOn()
	{
		return dueOn;
	}

	public void setDueOn(String dueOn)
	{
		this.dueOn = dueOn;
	}

	public DtoPlacePostAttributesRequest getPlace()
	{
		return place;
	}

	public void setPlace(DtoPlacePostAttributesRequest place)
	{
		this.place = place;
	}

	public List<DtoJobAssignmentsAttributesPostRequest> getJobAssignments()
	{
		return jobAssignments;
	}

	public void setJobAssignments(List<DtoJobAssignmentsAttributesPostRequest> jobAssignments)
	{
		this.jobAssignments = jobAssignments;
	}

	public List<DtoAssetAttributesPostRequest> getAssetsAttributes() {
		return assetsAttributes;
	}

	public void setAssetsAttributes(List<DtoAssetAttributesPostRequest> assetsAttributes) {
		this.assetsAttributes = assetsAttributes;
	}

	public List<DtoNoteAttributesPostRequest> getNotesAttributes() {
		return notesAttributes;
	}

	public void setNotesAttributes(List<DtoNoteAttributesPostRequest> notesAttributes) {
		this.notesAttributes = notesAttributes;
	}
}
