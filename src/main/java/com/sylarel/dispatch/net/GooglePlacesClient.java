/*
 * Calls the Places web service with the client's API key attached, using the injected service.
 * Autocomplete results are returned only when the response reports status OK; otherwise the caller
 * gets null.
 */
package com.sylarel.dispatch.net;

import com.google.android.gms.maps.model.LatLng;
import com.seltevia.entities.json.google.PlaceAutocomplete;
import com.seltevia.entities.json.google.PlaceDetailsResponse;
import com.seltevia.entities.json.google.Prediction;
import com.seltevia.entities.json.google.StatusCodes;

import javax.inject.Inject;

public class GooglePlacesClient {
    private final GooglePlacesClientService service;
    private final String apiKey;

    @Inject
    public GooglePlacesClient(final GooglePlacesClientService service) {
        this.service = service;
        apiKey = "YOUR_PLACES_API_KEY";
    }

    public PlaceDetailsResponse getPlaceDetails(final String placeId) {
        return service.getPlaceDetails(apiKey, placeId);
    }

    public Prediction[] getPlaceAutoComplete(final String input, final LatLng location) {
        // Formats the location as "latitude,longitude", for example 51.5,-0.12. A null location
        // passes null as the location query value.
        final String locationParam = location == null ? null : location.latitude + "," + location.longitude;
        final PlaceAutocomplete placeAutocomplete = service.getPlaceAutoComplete(apiKey, input, locationParam);
        Prediction[] prediction = null;
        // Yields null when there is no response or its status is anything other than
        // StatusCodes.OK.
        if (placeAutocomplete != null && StatusCodes.OK.name().equals(placeAutocomplete.getStatus())) {
            prediction = placeAutocomplete.getPredictions();
        }
        return prediction;
    }
}
