/*
 * Fills a map activity's injected fields in a fixed order: the base activity's members, then
 * preferences, then operations, each taken from its provider on every call. The constructor
 * asserts guard against null providers only when Java assertions are enabled; create is a static
 * factory taking the same arguments.
 */
package com.seltevia.dispatch;

import com.sylarel.dispatch.preferences.UserPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JobsMapActivity_MembersInjector implements MembersInjector<JobsMapActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<UserPreferences> preferencesProvider;
  private final Provider<JobListOperations> operationsProvider;

  public JobsMapActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<UserPreferences> preferencesProvider, Provider<JobListOperations> operationsProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert operationsProvider != null;
    this.operationsProvider = operationsProvider;
  }

  @Override
  public void injectMembers(JobsMapActivity instance) {
    // A null instance is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.preferences = preferencesProvider.get();
    instance.operations = operationsProvider.get();
  }

  public static MembersInjector<JobsMapActivity> create(
      MembersInjector<BaseActivity> supertypeInjector, Provider<UserPreferences> preferencesProvider, Provider<JobListOperations> operationsProvider) {  
    return new JobsMapActivity_MembersInjector(supertypeInjector, preferencesProvider, operationsProvider);
  }
}
