/*
 * Fills in a SyncService after it is created: the Service-level members are injected first through
 * the supertype injector, then a SyncAdapter from the provider is stored.
 */
package com.sylarel.dispatch.sync;

import android.app.Service;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncService_MembersInjector
    implements MembersInjector<SyncService> {
  private final MembersInjector<Service> supertypeInjector;
  
  private final Provider<SyncAdapter> syncAdapterProvider;

  public SyncService_MembersInjector(
                MembersInjector<Service> supertypeInjector, Provider<SyncAdapter> syncAdapterProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert syncAdapterProvider != null;
    this.syncAdapterProvider = syncAdapterProvider;
  }

  @Override
  public void injectMembers(SyncService instance) {    
    // A null target is rejected before any injector or provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The adapter goes into a static field, so it is shared by all SyncService instances and each
    // injection replaces the previous value.
    SyncService.syncAdapter = syncAdapterProvider.get();
  }

  public static MembersInjector<SyncService> create(
      MembersInjector<Service> supertypeInjector, Provider<SyncAdapter> syncAdapterProvider) {  
    return new SyncService_MembersInjector(supertypeInjector, syncAdapterProvider);
  }
}
