/*
 * Retrofit interface for the Places details and autocomplete endpoints. Each call blocks its
 * thread until the JSON is parsed into the return type, and the API key and arguments are sent as
 * query parameters.
 */
package com.sylarel.dispatch.net;

import com.seltevia.entities.json.google.PlaceAutocomplete;
import com.seltevia.entities.json.google.PlaceDetailsResponse;

import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

public interface GooglePlacesClientService {
    @Headers("Accept: application/json;charset=UTF-8")
    @GET("/details/json")
    PlaceDetailsResponse getPlaceDetails(@Query("key") final String apiKey, @Query("placeid") final String placeId);

    @Headers("Accept: application/json;charset=UTF-8")
    @GET("/autocomplete/json")
    PlaceAutocomplete getPlaceAutoComplete(@Query("key") final String apiKey, @Query("input") final String input, @Query("location") final String location);
}
