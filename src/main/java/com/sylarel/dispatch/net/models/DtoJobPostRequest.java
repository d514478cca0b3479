/*
 * Builds the JSON body for creating a job from a stored job row plus three prebuilt lists of
 * nested assignment, asset and note entries. The constructor copies the scalar columns and skips
 * numeric ones that are absent. It keeps the list references as given, and the annotated names
 * supply the JSON keys, including the three attribute-list keys.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class DtoJobPostRequest extends DtoPostRequestItem
{
	@SerializedName("type")
	private String type;

	@SerializedName("name")
	private String name;

	@SerializedName("organization_id")
	private long serverOrganizationId;

	/**
	 * Stays 0 when the row has no PLACE_ID, and because the field is primitive Gson still writes
	 * place_id as 0.
	 */
	@SerializedName("place_id")
	private long placeId;

	/**
	 * Unlike the text timestamps elsewhere in these models, begins and ends are held as Date, so
	 * their JSON form depends on how the Gson instance formats dates.
	 */
	@SerializedName("begins_at")
	private Date beginsAt;

	@SerializedName("ends_at")
	private Date endsAt;

	@SerializedName("due_on")
	private String dueOn;

	@SerializedName("job_assignments_attributes")
	private List<DtoJobAssignmentsAttributesPostRequest> jobAssignments;

	@SerializedName("assets_attributes")
	private List<DtoAssetAttributesPostRequest> assetsAttributes;

	@SerializedName("notes_attributes")
	private List<DtoNoteAttributesPostRequest> notesAttributes;

	/**
	 * Callers pass the already-built nested lists, which are stored by reference, so changing a
	 * list afterwards changes what is sent. A null list leaves its field null.
	 */
	public DtoJobPostRequest(ContentValues values, List<DtoJobAssignmentsAttributesPostRequest> jobAssignmentsAttributesPostRequest,
		List<DtoAssetAttributesPostRequest> assetsAttributesPostRequest, List<DtoNoteAttributesPostRequest> dtoNoteAttributesPostRequest)
	{
		super(values);
		this.type = values.getAsString("TYPE");
		this.name = values.getAsString("NAME");
		// The numeric columns are checked before unboxing because they may be absent. In that case
		// the organization and place ids keep 0, and begins and ends stay null.
		if (values.getAsLong("ORGANIZATION_ID") != null)
			this.serverOrganizationId = values.getAsLong("ORGANIZATION_ID");
		if (values.getAsLong("PLACE_ID") != null)
			this.placeId = values.getAsLong("PLACE_ID");
		// BEGINS_AT and ENDS_AT are epoch milliseconds, wrapped directly in Date with no text
		// formatting.
		if (values.getAsLong("BEGINS_AT") != null)
			this.beginsAt = new Date(values.getAsLong("BEGINS_AT"));
		if (values.getAsLong("ENDS_AT") != null)
			this.endsAt = new Date(values.getAsLong("ENDS_AT"));
		// DUE_ON is copied as stored text, unlike the timestamp columns, which are converted.
		this.dueOn = values.getAsString("DUE_ON");
		this.jobAssignments = jobAssignmentsAttributesPostRequest;
		this.assetsAttributes = assetsAttributesPostRequest;
		this.notesAttributes = dtoNoteAttributesPostRequest;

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

	public long getPlaceId()
	{
		return placeId;
	}

	public void setPlaceId(long place_id)
	{
		this.placeId = place_id;
	}

	public Date getBeginsAt()
	{
		return beginsAt;
	}

	public void setBeginsAt(Date beginsAt)
	{
		this.beginsAt = beginsAt;
	}

	public Date getEndsAt()
	{
		return endsAt;
	}

	public void setEndsAt(Date endsAt)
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
