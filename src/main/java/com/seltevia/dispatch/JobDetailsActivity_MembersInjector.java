/*
 * Fills a JobDetailsActivity's injected members: the BaseActivity injector runs first, then the
 * operations field is set from its provider, which is asked afresh on every call. Both
 * collaborators are checked for null only by asserts, and those run only when the JVM has
 * assertions enabled.
 */
package com.seltevia.dispatch;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class JobDetailsActivity_MembersInjector implements MembersInjector<JobDetailsActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<JobDetailsOperations> operationsProvider;

  public JobDetailsActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<JobDetailsOperations> operationsProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert operationsProvider != null;
    this.operationsProvider = operationsProvider;
  }

  @Override
  public void injectMembers(JobDetailsActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are filled first, so BaseActivity fields are in place before the subclass
    // field is set.
    supertypeInjector.injectMembers(instance);
    instance.operations = operationsProvider.get();
  }

  public static MembersInjector<JobDetailsActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<JobDetailsOperations> operationsProvider) {    return new JobDetailsActivity_MembersInjector(supertypeInjector, operationsProvider);
  }
}
