package com.seltevia.entities.json.google;

import java.io.Serializable;

/**
 * Common part of Google Places answers: the status, one of the StatusCodes names.
 */
public class BaseResponse implements Serializable {
    private static final long serialVersionUID = -3400532165446718763L;

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
