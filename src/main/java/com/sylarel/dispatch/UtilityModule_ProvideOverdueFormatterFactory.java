/*
 * Turns the module's provideOverdueFormatter into a Factory: each get() asks the module again and
 * throws NullPointerException on a null result instead of passing it on.
 */
package com.sylarel.dispatch;

import com.sylarel.dispatch.utilities.ThreadLocalDateFormatter;

import dagger.internal.Factory;

/**
 * Hands out the module's shared overdue formatter.
 */
public final class UtilityModule_ProvideOverdueFormatterFactory implements Factory<ThreadLocalDateFormatter> {
  private final UtilityModule module;

  /**
   * A null module passes here unless assertions are enabled, and then only shows up as a
   * NullPointerException at get().
   */
  public UtilityModule_ProvideOverdueFormatterFactory(UtilityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ThreadLocalDateFormatter get() {
    ThreadLocalDateFormatter provided = module.provideOverdueFormatter();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ThreadLocalDateFormatter> create(UtilityModule module) {
    return new UtilityModule_ProvideOverdueFormatterFactory(module);
  }
}
