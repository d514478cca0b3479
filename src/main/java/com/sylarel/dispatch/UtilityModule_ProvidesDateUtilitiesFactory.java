/*
 * Wraps providesDateUtilities as a Factory; get() throws NullPointerException if the module
 * returns null, so callers never receive a null DateUtilities.
 */
package com.sylarel.dispatch;

import com.sylarel.dispatch.utilities.DateUtilities;

import dagger.internal.Factory;

/**
 * Each get() asks the module for a new DateUtilities; the component scopes it.
 */
public final class UtilityModule_ProvidesDateUtilitiesFactory implements Factory<DateUtilities> {
  private final UtilityModule module;

  public UtilityModule_ProvidesDateUtilitiesFactory(UtilityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DateUtilities get() {
    DateUtilities provided = module.providesDateUtilities();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static equivalent of the constructor; the module's provider is not invoked until get().
   */
  public static Factory<DateUtilities> create(UtilityModule module) {
    return new UtilityModule_ProvidesDateUtilitiesFactory(module);
  }
}
