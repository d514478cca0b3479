/*
 * Adds a single PlaceDetailsResult payload to BaseResponse, read and replaced through a plain
 * getter and setter.
 */
package com.seltevia.entities.json.google;

public class PlaceDetailsResponse extends BaseResponse {
    private static final long serialVersionUID = -526635023023043766L;

    private PlaceDetailsResult result;

    public PlaceDetailsResult getResult () {
      return result;
    }

    public void setResult ( PlaceDetailsResult result ) {
      this.result = result;
    }
  }
