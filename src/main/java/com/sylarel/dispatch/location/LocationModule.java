/*
 * Dagger module that supplies a LocationManager, taken from the application's system services
 * under the location service key.
 */
package com.sylarel.dispatch.location;

import android.content.Context;
import android.location.LocationManager;

import com.seltevia.dispatch.SelteViaApplication;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class LocationModule {
    private final SelteViaApplication application;

    public LocationModule(SelteViaApplication application) {
        this.application = application;
    }

    /**
     * Singleton scope means the system service lookup runs once per component, and every injection
     * point then receives that same manager.
     */
    @Provides @Singleton LocationManager providesLocationManager() {
      return (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
    }
}
