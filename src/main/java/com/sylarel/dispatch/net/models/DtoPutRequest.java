/*
 * Builds an update body that holds only job assignments, with one DtoJobAssignmentPutRequest per
 * given row, in list order, serialized under job_assignments.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.seltevia.dispatch.Utils;

import java.util.ArrayList;
import java.util.List;

public class DtoPutRequest {

	@SerializedName("job_assignments")
	private List<DtoJobAssignmentPutRequest> jobAssignments = new ArrayList<DtoJobAssignmentPutRequest>();

	/**
	 * The argument must not be null, because the for-each loop dereferences it; an empty list
	 * leaves jobAssignments empty.
	 */
	public DtoPutRequest(List<ContentValues> jobAssignmentsCV) {
		for(ContentValues contentValues:jobAssignmentsCV) {
			jobAssignments.add(new DtoJobAssignmentPutRequest(contentValues));
		}
	}

	public void setJobAssignments(List<DtoJobAssignmentPutRequest> jobAssignments) {
		this.jobAssignments = jobAssignments;
	}

	public List<DtoJobAssignmentPutRequest> getJobAssignments() {
		return jobAssignments;
	}
	
	public boolean isEmpty() {
		return Utils.isEmpty(jobAssignments);
	}
}
