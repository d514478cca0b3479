/*
 * Factory that builds an AccountHelper by passing the AccountManager from managerProvider to
 * AccountModule.providesAccountHelper. Each get repeats both calls and rejects a null result with
 * a NullPointerException.
 */
package com.sylarel.dispatch.accounts;

import android.accounts.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountModule_ProvidesAccountHelperFactory implements Factory<AccountHelper> {
  private final AccountModule module;
  private final Provider<AccountManager> managerProvider;

  public AccountModule_ProvidesAccountHelperFactory(
      AccountModule module, Provider<AccountManager> managerProvider) {  
    // The asserts check only when assertions are enabled; otherwise a null slips through until get
    // dereferences it.
    assert module != null;
    this.module = module;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  @Override
  public AccountHelper get() {  
    AccountHelper result = module.providesAccountHelper(managerProvider.get());
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static Factory<AccountHelper> create(
      AccountModule module, Provider<AccountManager> managerProvider) {  
    return new AccountModule_ProvidesAccountHelperFactory(module, managerProvider);
  }
}
