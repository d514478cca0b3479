/*
 * Hands out the module's sync status stream by delegating to
 * SyncModule.providesSyncStatusObservable, failing fast if it yields null.
 */
package com.sylarel.dispatch.sync;

import com.sylarel.dispatch.events.SyncStatusEvent;

import dagger.internal.Factory;

import rx.Observable;

public final class SyncModule_ProvidesSyncStatusObservableFactory
    implements Factory<Observable<SyncStatusEvent>> {
  private final SyncModule module;

  public SyncModule_ProvidesSyncStatusObservableFactory(SyncModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Observable<SyncStatusEvent> get() {    
    // The module wraps the same final subject on each call, so every consumer observes the one
    // stream the sync adapter publishes to.
    Observable<SyncStatusEvent> provided = module.providesSyncStatusObservable();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Observable<SyncStatusEvent>> create(SyncModule module) {  
    return new SyncModule_ProvidesSyncStatusObservableFactory(module);
  }
}
