/*
 * Wraps providesAsyncTaskHelper as a Factory whose get() throws NullPointerException if the module
 * hands back null.
 */
package com.sylarel.dispatch;

import com.sylarel.dispatch.utilities.AsyncTaskHelper;

import dagger.internal.Factory;

/**
 * Each get() asks the module for a new helper; the component scopes it.
 */
public final class UtilityModule_ProvidesAsyncTaskHelperFactory implements Factory<AsyncTaskHelper> {
  private final UtilityModule module;

  /**
   * The module is stored, not called; the assert runs only when assertions are enabled, so a null
   * module otherwise surfaces as a NullPointerException in get().
   */
  public UtilityModule_ProvidesAsyncTaskHelperFactory(UtilityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AsyncTaskHelper get() {
    AsyncTaskHelper provided = module.providesAsyncTaskHelper();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AsyncTaskHelper> create(UtilityModule module) {
    return new UtilityModule_ProvidesAsyncTaskHelperFactory(module);
  }
}
