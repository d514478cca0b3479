/*
 * Supplies a SyncHelper by passing each get() to the sync module. Whether repeated calls share one
 * helper is decided by the module, not here.
 */
package com.sylarel.dispatch.sync;

import dagger.internal.Factory;

/**
 * Takes no dependencies; the module builds a new helper.
 */
public final class SyncModule_ProvidesSyncHelperFactory implements Factory<SyncHelper> {
  private final SyncModule module;

  public SyncModule_ProvidesSyncHelperFactory(SyncModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SyncHelper get() {
    SyncHelper provided = module.providesSyncHelper();
    if (provided == null) {
      // Null is refused so dependents never receive a missing helper.
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SyncHelper> create(SyncModule module) {
    return new SyncModule_ProvidesSyncHelperFactory(module);
  }
}
