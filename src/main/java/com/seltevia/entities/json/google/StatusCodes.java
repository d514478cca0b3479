package com.seltevia.entities.json.google;

/**
 * Status code returned by GoogleMaps in the JSON response that
 * is returned
 *
 */
public enum StatusCodes {
    /**
     * Names mirror the status values in the Google Maps JSON; keep the spelling exact.
     */
    OK,
    UNKNOWN_ERROR,
    ZERO_RESULTS,
    OVER_QUERY_LIMIT,
    REQUEST_DENIED,
    INVALID_REQUEST,
    NOT_FOUND
  }
