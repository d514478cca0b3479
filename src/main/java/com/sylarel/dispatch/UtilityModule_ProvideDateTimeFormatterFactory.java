/*
 * Wraps the module's provideDateTimeFormatter as a Factory: get() calls it each time and fails
 * with NullPointerException if it returns null, so consumers never see a null formatter.
 */
package com.sylarel.dispatch;

import com.sylarel.dispatch.utilities.ThreadLocalDateFormatter;

import dagger.internal.Factory;

/**
 * Hands out the module's shared UTC 'Z' formatter.
 */
public final class UtilityModule_ProvideDateTimeFormatterFactory implements Factory<ThreadLocalDateFormatter> {
  private final UtilityModule module;

  public UtilityModule_ProvideDateTimeFormatterFactory(UtilityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ThreadLocalDateFormatter get() {
    ThreadLocalDateFormatter provided = module.provideDateTimeFormatter();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * create and the constructor are equivalent; both bind to the given module without calling it.
   */
  public static Factory<ThreadLocalDateFormatter> create(UtilityModule module) {
    return new UtilityModule_ProvideDateTimeFormatterFactory(module);
  }
}
