/*
 * Supplies the AccountManager from the module's providesAccountManager on every get(), and throws
 * NullPointerException when the module returns null.
 */
package com.sylarel.dispatch.accounts;

import android.accounts.AccountManager;

import dagger.internal.Factory;

/**
 * Takes no dependencies; the module looks the manager up from the application.
 */
public final class AccountModule_ProvidesAccountManagerFactory implements Factory<AccountManager> {
  private final AccountModule module;

  /**
   * The module is the only state; the assert checks it only when assertions are enabled, so
   * otherwise a null module fails at the first get().
   */
  public AccountModule_ProvidesAccountManagerFactory(AccountModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AccountManager get() {
    AccountManager provided = module.providesAccountManager();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AccountManager> create(AccountModule module) {
    return new AccountModule_ProvidesAccountManagerFactory(module);
  }
}
