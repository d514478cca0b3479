/*
 * Dagger module that supplies one scoped instance of each of the four database helpers, all built
 * over the content resolver of the application passed to the constructor. SyncDatabase is built
 * from the IdsDatabase binding, and ViewDatabase gets Dates and DateUtilities from other bindings,
 * so Dagger resolves those first.
 */
package com.sylarel.dispatch.database;

import android.app.Application;

import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.utilities.DateUtilities;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class DatabaseModule {

    private final Application application;

    public DatabaseModule(Application application){
        this.application = application;
    }

    @Provides
    @Singleton
    public SyncDatabase providesDatabase(IdsDatabase idsDatabase) {
        return new SyncDatabase(application.getContentResolver(), idsDatabase);
    }

    @Provides
    @Singleton
    public IdsDatabase providesIdDatabase() {
        return new IdsDatabase(application.getContentResolver());
    }

    @Provides
    @Singleton
    public ViewDatabase providesViewDatabase(Dates dates, DateUtilities dateUtilities) {
        return new ViewDatabase(application.getContentResolver(), dates, dateUtilities);
    }

    @Provides
    @Singleton
    public AuthenticatorDatabase providesAuthenticatorDatabase() {
        return new AuthenticatorDatabase(application.getContentResolver());
    }
}
