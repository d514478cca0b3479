/*
 * Dagger factory that builds Dates by pulling one formatter from each of six providers and passing
 * them to UtilityModule.provideDates. The providers are stored once in the constructor and read on
 * each get(). get() does no caching of its own, and a null result becomes a NullPointerException.
 */
package com.sylarel.dispatch;

import com.sylarel.dispatch.utilities.ThreadLocalDateFormatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UtilityModule_ProvideDatesFactory implements Factory<Dates> {
  private final UtilityModule module;

  private final Provider<ThreadLocalDateFormatter> dateTimeFormatterProvider;

  private final Provider<ThreadLocalDateFormatter> dateOnlyFormatterProvider;

  private final Provider<ThreadLocalDateFormatter> shortTimeFormatterProvider;

  private final Provider<ThreadLocalDateFormatter> longTimeFormatterProvider;

  private final Provider<ThreadLocalDateFormatter> overdueFormatterProvider;

  private final Provider<ThreadLocalDateFormatter> shortDateFormatterProvider;

  public UtilityModule_ProvideDatesFactory(
      UtilityModule module,
      Provider<ThreadLocalDateFormatter> dateTimeFormatterProvider,
      Provider<ThreadLocalDateFormatter> dateOnlyFormatterProvider,
      Provider<ThreadLocalDateFormatter> shortTimeFormatterProvider,
      Provider<ThreadLocalDateFormatter> longTimeFormatterProvider,
      Provider<ThreadLocalDateFormatter> overdueFormatterProvider,
      Provider<ThreadLocalDateFormatter> shortDateFormatterProvider) {
    // Assertions are checked only when enabled, so with them off a null provider is stored and
    // fails later, inside get().
    assert module != null;
    this.module = module;
    assert dateTimeFormatterProvider != null;
    this.dateTimeFormatterProvider = dateTimeFormatterProvider;
    assert dateOnlyFormatterProvider != null;
    this.dateOnlyFormatterProvider = dateOnlyFormatterProvider;
    assert shortTimeFormatterProvider != null;
    this.shortTimeFormatterProvider = shortTimeFormatterProvider;
    assert longTimeFormatterProvider != null;
    this.longTimeFormatterProvider = longTimeFormatterProvider;
    assert overdueFormatterProvider != null;
    this.overdueFormatterProvider = overdueFormatterProvider;
    assert shortDateFormatterProvider != null;
    this.shortDateFormatterProvider = shortDateFormatterProvider;
  }

  @Override
  public Dates get() {
    // Argument order must match provideDates: date-time, date-only, short-time, long-time,
    // overdue, short-date. A mix-up would compile and quietly format dates with the wrong pattern.
    Dates provided =
        module.provideDates(
            dateTimeFormatterProvider.get(),
            dateOnlyFormatterProvider.get(),
            shortTimeFormatterProvider.get(),
            longTimeFormatterProvider.get(),
            overdueFormatterProvider.get(),
            shortDateFormatterProvider.get());
    // provideDates is not @Nullable, so a null return is reported here rather than handed to
    // whatever code injected Dates.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static creation method with the same positional contract as the constructor.
   */
  public static Factory<Dates> create(
      UtilityModule module,
      Provider<ThreadLocalDateFormatter> dateTimeFormatterProvider,
      Provider<ThreadLocalDateFormatter> dateOnlyFormatterProvider,
      Provider<ThreadLocalDateFormatter> shortTimeFormatterProvider,
      Provider<ThreadLocalDateFormatter> longTimeFormatterProvider,
      Provider<ThreadLocalDateFormatter> overdueFormatterProvider,
      Provider<ThreadLocalDateFormatter> shortDateFormatterProvider) {
    return new UtilityModule_ProvideDatesFactory(
        module,
        dateTimeFormatterProvider,
        dateOnlyFormatterProvider,
        shortTimeFormatterProvider,
        longTimeFormatterProvider,
        overdueFormatterProvider,
        shortDateFormatterProvider);
  }
}
