/*
 * Factory that returns the preferences-changed stream by taking UserPreferences from its provider
 * and calling preferencesChangedObservable on it through AccountModule. Each get fetches
 * UserPreferences again and calls the module method again, so whether the same stream comes back
 * depends on that provider and on UserPreferences. A null stream fails with a
 * NullPointerException.
 */
package com.sylarel.dispatch.accounts;

import com.sylarel.dispatch.preferences.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Observable;

public final class AccountModule_ProvidesPreferencesChangedObservableFactory implements Factory<Observable<UserPreferences.UserPreferencesChanged>> {
  private final AccountModule module;
  private final Provider<UserPreferences> userPreferencesProvider;

  public AccountModule_ProvidesPreferencesChangedObservableFactory(
      AccountModule module, Provider<UserPreferences> userPreferencesProvider) {  
    // The asserts check only when assertions are enabled; otherwise a null provider fails at the
    // first get.
    assert module != null;
    this.module = module;
    assert userPreferencesProvider != null;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public Observable<UserPreferences.UserPreferencesChanged> get() {  
    Observable<UserPreferences.UserPreferencesChanged> result = module.providesPreferencesChangedObservable(userPreferencesProvider.get());
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<Observable<UserPreferences.UserPreferencesChanged>> create(
      AccountModule module, Provider<UserPreferences> userPreferencesProvider) {  
    return new AccountModule_ProvidesPreferencesChangedObservableFactory(module, userPreferencesProvider);
  }
}
