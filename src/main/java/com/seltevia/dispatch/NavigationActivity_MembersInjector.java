/*
 * Fills NavigationActivity's injected fields through Dagger. The plain Activity injector runs
 * first, then a LocationManager and a UserPreferences are taken from their providers and written
 * to the activity. create only wraps the three arguments into a new injector.
 */
package com.seltevia.dispatch;

import android.app.Activity;
import android.location.LocationManager;

import com.sylarel.dispatch.preferences.UserPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavigationActivity_MembersInjector implements MembersInjector<NavigationActivity> {
    private final Provider<LocationManager> locationManagerProvider;
    private final Provider<UserPreferences> preferencesProvider;
    private final MembersInjector<Activity> supertypeInjector;

    public NavigationActivity_MembersInjector(MembersInjector<Activity> supertypeInjector, Provider<LocationManager> locationManagerProvider, Provider<UserPreferences> preferencesProvider) {
        // These asserts are checked only with assertions enabled, so otherwise a null provider
        // gets through until injectMembers calls it.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert locationManagerProvider != null;
        this.locationManagerProvider = locationManagerProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * Throws NullPointerException for a null target. Otherwise each call reads both providers
     * anew, so injecting again may replace the activity's fields.
     */
    public void injectMembers(NavigationActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        this.supertypeInjector.injectMembers(instance);
        instance.locationManager = this.locationManagerProvider.get();
        instance.preferences = this.preferencesProvider.get();
    }

    public static MembersInjector<NavigationActivity> create(MembersInjector<Activity> supertypeInjector, Provider<LocationManager> locationManagerProvider, Provider<UserPreferences> preferencesProvider) {
        return new NavigationActivity_MembersInjector(supertypeInjector, locationManagerProvider, preferencesProvider);
    }
}
