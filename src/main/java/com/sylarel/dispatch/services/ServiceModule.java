/*
 * Dagger module that keeps the Application and provides one NotificationManager, taken from the
 * application's system services, shared by everything injected through it.
 */
package com.sylarel.dispatch.services;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ServiceModule {

    private final Application application;

    public ServiceModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public NotificationManager providesNotificationManager() {
        return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }



}
