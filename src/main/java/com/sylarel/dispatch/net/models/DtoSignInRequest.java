/*
 * Holds the credentials that Gson writes as the inner object. There are no getters, because Gson
 * reads the fields by reflection.
 */
package com.sylarel.dispatch.net.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The credentials inside DtoUserSignInRequest: {"email":..,"password":..}.
 */
public class DtoSignInRequest implements Serializable {

    private static final long serialVersionUID = 2871940615367104129L;

    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    /**
     * Leaves both fields null, for deserialization or Serializable use.
     */
    public DtoSignInRequest() {
    }

    public DtoSignInRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
