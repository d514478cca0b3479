package com.sylarel.dispatch.net.models;

import android.content.ContentValues;

/**
 * A place nested in a job update body as place_attributes; the same keys as a place POST.
 */
public class DtoPlacePostAttributesRequest extends DtoPlacePostRequest {

    public DtoPlacePostAttributesRequest(ContentValues contentValues) {
        super(contentValues);
    }
}
