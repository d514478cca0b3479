package com.seltevia.entities.json.google;

/**
 * Answer of the Places autocomplete call. predictions is null when the key is absent.
 */
public class PlaceAutocomplete extends BaseResponse {
    private static final long serialVersionUID = 4713302941856024178L;

    private Prediction[] predictions;

    public Prediction[] getPredictions() {
        return predictions;
    }
}
