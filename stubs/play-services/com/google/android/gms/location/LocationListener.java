// Stand-in for Google Play services (not the real library): receives the locations the fused
// location API hands on from the platform LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
