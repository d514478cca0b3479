/*
 * Wraps providesFileUtilities as a Factory whose get() rejects a null result with
 * NullPointerException, so callers get either an instance or an exception.
 */
package com.sylarel.dispatch;

import com.sylarel.dispatch.utilities.FileUtilities;

import dagger.internal.Factory;

/**
 * Each get() asks the module for a new FileUtilities bound to the module's context.
 */
public final class UtilityModule_ProvidesFileUtilitiesFactory implements Factory<FileUtilities> {
  private final UtilityModule module;

  /**
   * Stores the module without calling it; the assert is checked only when assertions are enabled,
   * and otherwise a null module fails at get().
   */
  public UtilityModule_ProvidesFileUtilitiesFactory(UtilityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FileUtilities get() {
    FileUtilities provided = module.providesFileUtilities();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<FileUtilities> create(UtilityModule module) {
    return new UtilityModule_ProvidesFileUtilitiesFactory(module);
  }
}
