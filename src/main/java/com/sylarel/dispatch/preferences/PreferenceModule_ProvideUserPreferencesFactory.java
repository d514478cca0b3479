/*
 * Supplies UserPreferences to the injection graph. Each get() calls the preference module and
 * throws rather than inject null.
 */
package com.sylarel.dispatch.preferences;

import dagger.internal.Factory;

/**
 * Takes no dependencies; the module wraps the application's default shared preferences.
 */
public final class PreferenceModule_ProvideUserPreferencesFactory implements Factory<UserPreferences> {
  private final PreferenceModule module;

  public PreferenceModule_ProvideUserPreferencesFactory(PreferenceModule module) {
    // Checked only with assertions enabled; a null module otherwise shows up as a
    // NullPointerException in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public UserPreferences get() {
    UserPreferences provided = module.provideUserPreferences();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<UserPreferences> create(PreferenceModule module) {
    return new PreferenceModule_ProvideUserPreferencesFactory(module);
  }
}
