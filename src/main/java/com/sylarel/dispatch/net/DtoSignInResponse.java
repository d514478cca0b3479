package com.sylarel.dispatch.net;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a sign-in: the auth token and the signed-in user's server ids and display data.
 */
public class DtoSignInResponse {

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("user_id")
    private long userId;

    @SerializedName("organization_id")
    private long organizationId;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    public String getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
