/*
 * Fills the injected fields of the job list screen: the base activity's members first, then
 * operations from its provider. The constructor asserts run only when Java assertions are enabled.
 */
package com.seltevia.dispatch;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JobsListActivity_MembersInjector implements MembersInjector<JobsListActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<JobListOperations> operationsProvider;

  public JobsListActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<JobListOperations> operationsProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert operationsProvider != null;
    this.operationsProvider = operationsProvider;
  }

  @Override
  public void injectMembers(JobsListActivity instance) {
    // Null instances are rejected before any injection starts.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // get() runs on each injection, so what each activity receives depends on the provider's
    // scope.
    instance.operations = operationsProvider.get();
  }

  public static MembersInjector<JobsListActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<JobListOperations> operationsProvider) {  
    return new JobsListActivity_MembersInjector(supertypeInjector, operationsProvider);
  }
}
