/*
 * Dagger factory that builds Observables by fetching a Schedulers from its provider and passing it
 * to UtilityModule.provideAppObservables. get() keeps no cache, so each call runs the module
 * method again. A null result is turned into a NullPointerException.
 */
package com.sylarel.dispatch;

import com.sylarel.dispatch.utilities.Schedulers;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.android.app.Observables;

public final class UtilityModule_ProvideAppObservablesFactory implements Factory<Observables> {
  private final UtilityModule module;

  private final Provider<Schedulers> schedulersProvider;

  public UtilityModule_ProvideAppObservablesFactory(
      UtilityModule module, Provider<Schedulers> schedulersProvider) {
    // Asserts run only when assertions are enabled; otherwise a null is stored and fails later, at
    // get().
    assert module != null;
    this.module = module;
    assert schedulersProvider != null;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public Observables get() {
    // The Schedulers is fetched on every call, so whatever scoping its provider applies decides
    // whether instances are shared.
    Observables provided = module.provideAppObservables(schedulersProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Observables> create(
      UtilityModule module, Provider<Schedulers> schedulersProvider) {
    return new UtilityModule_ProvideAppObservablesFactory(module, schedulersProvider);
  }
}
