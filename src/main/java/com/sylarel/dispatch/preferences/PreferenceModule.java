/*
 * Provides one UserPreferences per component as a Dagger singleton, built on the default
 * SharedPreferences of the Application passed to the constructor.
 */
package com.sylarel.dispatch.preferences;

import android.app.Application;
import android.preference.PreferenceManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class PreferenceModule {

    private final Application application;

    public PreferenceModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public UserPreferences provideUserPreferences() {
        return new UserPreferences(PreferenceManager.getDefaultSharedPreferences(application));
    }
}
