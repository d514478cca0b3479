/*
 * Fills AddPlaceActivity's operations and preferences fields from their providers, after the plain
 * Activity injector has run on the same instance. create and the constructor store the three
 * arguments for reuse on every injection.
 */
package com.seltevia.dispatch;

import android.app.Activity;

import com.sylarel.dispatch.preferences.UserPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddPlaceActivity_MembersInjector implements MembersInjector<AddPlaceActivity> {
  private final MembersInjector<Activity> supertypeInjector;
  private final Provider<AddPlaceOperations> operationsProvider;
  private final Provider<UserPreferences> preferencesProvider;

  public AddPlaceActivity_MembersInjector(MembersInjector<Activity> supertypeInjector,
      Provider<AddPlaceOperations> operationsProvider,
      Provider<UserPreferences> preferencesProvider) {  
    // Assert-based null checks act only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert operationsProvider != null;
    this.operationsProvider = operationsProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public void injectMembers(AddPlaceActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype injector is for Activity itself, so no project base class fields are filled
    // first; the two own fields follow in this order.
    supertypeInjector.injectMembers(instance);
    instance.operations = operationsProvider.get();
    instance.preferences = preferencesProvider.get();
  }

  public static MembersInjector<AddPlaceActivity> create(
      MembersInjector<Activity> supertypeInjector,
      Provider<AddPlaceOperations> operationsProvider,
      Provider<UserPreferences> preferencesProvider) {  
    return new AddPlaceActivity_MembersInjector(supertypeInjector, operationsProvider, preferencesProvider);
  }
}
