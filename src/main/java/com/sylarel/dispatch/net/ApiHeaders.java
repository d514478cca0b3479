package com.sylarel.dispatch.net;

import android.os.Build;

/**
 * Values the request interceptor adds to every dispatch and auth request. One instance is shared
 * by all clients, so a token or user set here is sent by each of them from the next request on.
 */
public class ApiHeaders {

    public static final String ANDROID_VERSION = Build.VERSION.RELEASE;

    public final String buildNumber;

    private volatile String token;
    private volatile String userId;

    public ApiHeaders(int buildNumber) {
        this.buildNumber = String.valueOf(buildNumber);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The user's server id as text, or null when no user is signed in.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(Long userServerId) {
        this.userId = userServerId == null ? null : String.valueOf(userServerId);
    }
}
