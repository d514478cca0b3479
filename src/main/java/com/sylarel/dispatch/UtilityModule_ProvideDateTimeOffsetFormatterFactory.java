/*
 * Exposes the module's provideDateTimeOffsetFormatter through get(), calling it again on each
 * call, so only the module decides whether the same instance comes back; a null result is rejected
 * with NullPointerException.
 */
package com.sylarel.dispatch;

import com.sylarel.dispatch.utilities.ThreadLocalDateFormatter;

import dagger.internal.Factory;

/**
 * Hands out the module's shared offset-pattern formatter (the one Gson writes with).
 */
public final class UtilityModule_ProvideDateTimeOffsetFormatterFactory implements Factory<ThreadLocalDateFormatter> {
  private final UtilityModule module;

  /**
   * Holds one module for the factory's whole life; the assert is checked only when assertions are
   * enabled.
   */
  public UtilityModule_ProvideDateTimeOffsetFormatterFactory(UtilityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ThreadLocalDateFormatter get() {
    ThreadLocalDateFormatter provided = module.provideDateTimeOffsetFormatter();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ThreadLocalDateFormatter> create(UtilityModule module) {
    return new UtilityModule_ProvideDateTimeOffsetFormatterFactory(module);
  }
}
