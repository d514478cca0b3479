// Stand-in for Google Play services (not the real library): the error a failed GoogleApiClient
// connection reports. This stand-in's client always connects, so none is ever made by it.
package com.google.android.gms.common;

public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
