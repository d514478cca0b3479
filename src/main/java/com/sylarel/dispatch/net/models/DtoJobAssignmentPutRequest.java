/*
 * Builds the update body for a job assignment from a stored row; apart from the base resource
 * values it sends only the closing time.
 */
package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.sylarel.dispatch.Dates;

public class DtoJobAssignmentPutRequest extends DtoResource {

    @SerializedName("closed_at")
    private String closedAt;

    public DtoJobAssignmentPutRequest() {
    }

    public DtoJobAssignmentPutRequest(ContentValues values){
        super(values);

        // CLOSED_AT is optional and closedAt stays null when it is absent. Here the raw long is
        // passed to format rather than wrapped in a Date as in the post requests.
        if (values.getAsLong("CLOSED_AT") != null)
            this.closedAt = Dates.it().format(Dates.DateTime, values.getAsLong("CLOSED_AT"));
    }
    public String getClosedAt() {
        return closedAt;
    }

    public void setClosedAt(String closedAt) {
        this.closedAt = closedAt;
    }
}
