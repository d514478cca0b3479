/*
 * Supplies the platform LocationManager to the injection graph by passing each get() to the
 * location module and refusing a null result.
 */
package com.sylarel.dispatch.location;

import android.location.LocationManager;

import dagger.internal.Factory;

/**
 * Takes no dependencies; the module looks the manager up from the application.
 */
public final class LocationModule_ProvidesLocationManagerFactory implements Factory<LocationManager> {
  private final LocationModule module;

  public LocationModule_ProvidesLocationManagerFactory(LocationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LocationManager get() {
    LocationManager provided = module.providesLocationManager();
    // Failing here ties a missing manager to the object being injected, not to its first location
    // call.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Same as calling the constructor, but typed as the Factory interface.
   */
  public static Factory<LocationManager> create(LocationModule module) {
    return new LocationModule_ProvidesLocationManagerFactory(module);
  }
}
