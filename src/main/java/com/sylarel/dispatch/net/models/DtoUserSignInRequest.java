/*
 * Wraps sign-in credentials under a single user key in the JSON body, and implements Serializable
 * so the object can also go through Java serialization.
 */
package com.sylarel.dispatch.net.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Represents structure used for sending Sign In requests 
 * to the backend server.
 *
 * 
 */
public class DtoUserSignInRequest implements Serializable {

	/**
	 * A fixed value keeps Java serialization from deriving one from the class's shape.
	 */
	private static final long serialVersionUID = -6780297074659571445L;

	public DtoUserSignInRequest() {
    }

    public DtoUserSignInRequest(String email, String password) {
        this.user = new DtoSignInRequest(email, password);
    }

    @SerializedName("user")
    private DtoSignInRequest user;

    public DtoSignInRequest getUser() {
        return user;
    }

    public void setUser(DtoSignInRequest user) {
        this.user = user;
    }
}
