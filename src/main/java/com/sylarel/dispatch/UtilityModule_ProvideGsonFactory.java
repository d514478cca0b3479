/*
 * Dagger factory that builds the app's Gson by fetching the offset and UTC date-time formatters
 * from two providers and passing them to UtilityModule.provideGson. Each get() calls the module
 * method again, and a null result becomes a NullPointerException.
 */
package com.sylarel.dispatch;

import com.google.gson.Gson;
import com.sylarel.dispatch.utilities.ThreadLocalDateFormatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UtilityModule_ProvideGsonFactory implements Factory<Gson> {
  private final UtilityModule module;

  private final Provider<ThreadLocalDateFormatter> dateTimeOffsetFormatterProvider;

  private final Provider<ThreadLocalDateFormatter> dateTimeFormatterProvider;

  public UtilityModule_ProvideGsonFactory(
      UtilityModule module,
      Provider<ThreadLocalDateFormatter> dateTimeOffsetFormatterProvider,
      Provider<ThreadLocalDateFormatter> dateTimeFormatterProvider) {
    // Assertions are checked only when enabled; otherwise a null provider fails later, at get().
    assert module != null;
    this.module = module;
    assert dateTimeOffsetFormatterProvider != null;
    this.dateTimeOffsetFormatterProvider = dateTimeOffsetFormatterProvider;
    assert dateTimeFormatterProvider != null;
    this.dateTimeFormatterProvider = dateTimeFormatterProvider;
  }

  @Override
  public Gson get() {
    // The offset formatter must come first; provideGson uses its first argument for writing and
    // for the first parse attempt, and both parameters have the same type.
    Gson provided =
        module.provideGson(dateTimeOffsetFormatterProvider.get(), dateTimeFormatterProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Gson> create(
      UtilityModule module,
      Provider<ThreadLocalDateFormatter> dateTimeOffsetFormatterProvider,
      Provider<ThreadLocalDateFormatter> dateTimeFormatterProvider) {
    return new UtilityModule_ProvideGsonFactory(
        module, dateTimeOffsetFormatterProvider, dateTimeFormatterProvider);
  }
}
