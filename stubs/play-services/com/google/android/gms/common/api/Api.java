// Stand-in for Google Play services (not the real library): names an API (such as
// LocationServices.API) that a GoogleApiClient is built with. It carries only its name.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
