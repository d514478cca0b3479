/*
 * Supplies the platform NotificationManager to the injection graph through the service module,
 * checking on every get() that the module did not return null.
 */
package com.sylarel.dispatch.services;

import android.app.NotificationManager;

import dagger.internal.Factory;

/**
 * Takes no dependencies; the module looks the manager up from the application.
 */
public final class ServiceModule_ProvidesNotificationManagerFactory implements Factory<NotificationManager> {
  private final ServiceModule module;

  public ServiceModule_ProvidesNotificationManagerFactory(ServiceModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public NotificationManager get() {
    NotificationManager provided = module.providesNotificationManager();
    // Failing at injection ties a missing manager to the object being built, not to a later use.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<NotificationManager> create(ServiceModule module) {
    return new ServiceModule_ProvidesNotificationManagerFactory(module);
  }
}
