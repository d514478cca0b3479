/*
 * Adapts provideSchedulers to the Factory interface; get() throws NullPointerException when the
 * module returns null, so callers can rely on a non-null Schedulers.
 */
package com.sylarel.dispatch;

import com.sylarel.dispatch.utilities.Schedulers;

import dagger.internal.Factory;

/**
 * Each get() asks the module for a new Schedulers holder; the component scopes it.
 */
public final class UtilityModule_ProvideSchedulersFactory implements Factory<Schedulers> {
  private final UtilityModule module;

  public UtilityModule_ProvideSchedulersFactory(UtilityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Schedulers get() {
    Schedulers provided = module.provideSchedulers();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Equivalent to the constructor; the module is called only when get() runs, never here.
   */
  public static Factory<Schedulers> create(UtilityModule module) {
    return new UtilityModule_ProvideSchedulersFactory(module);
  }
}
