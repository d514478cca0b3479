/*
 * Supplies a SyncAdapter by pulling one value from each of five dependency providers and passing
 * them, in parameter order, to SyncModule.providesSyncAdapter. The module holds the Application
 * and the shared status subject and does the construction; this factory only resolves the
 * arguments and rejects a null result.
 */
package com.sylarel.dispatch.sync;

import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.accounts.AccountHelper;
import com.sylarel.dispatch.database.SyncDatabase;
import com.sylarel.dispatch.net.DispatchClient;
import com.sylarel.dispatch.net.ModelTransformer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncModule_ProvidesSyncAdapterFactory
    implements Factory<SyncAdapter> {
  private final SyncModule module;

  private final Provider<DispatchClient> clientProvider;

  private final Provider<AccountHelper> accountHelperProvider;

  private final Provider<SyncDatabase> databaseProvider;

  private final Provider<Dates> datesProvider;

  private final Provider<ModelTransformer> transformerProvider;

  public SyncModule_ProvidesSyncAdapterFactory(
      SyncModule module,
      Provider<DispatchClient> clientProvider,
      Provider<AccountHelper> accountHelperProvider,
      Provider<SyncDatabase> databaseProvider,
      Provider<Dates> datesProvider,
      Provider<ModelTransformer> transformerProvider) {
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later when get() calls it.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert accountHelperProvider != null;
    this.accountHelperProvider = accountHelperProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert datesProvider != null;
    this.datesProvider = datesProvider;
    assert transformerProvider != null;
    this.transformerProvider = transformerProvider;
  }

  @Override
  public SyncAdapter get() {    
    // Each call queries all five providers afresh and calls the module method again; the provider
    // order must match that method's parameter list.
    SyncAdapter provided = module.providesSyncAdapter(clientProvider.get(), accountHelperProvider.get(), databaseProvider.get(), datesProvider.get(), transformerProvider.get());
    // A null from the module is turned into an immediate exception instead of reaching the
    // injection site.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static shorthand for the constructor with the same arguments.
   */
  public static Factory<SyncAdapter> create(
      SyncModule module,
      Provider<DispatchClient> clientProvider,
      Provider<AccountHelper> accountHelperProvider,
      Provider<SyncDatabase> databaseProvider,
      Provider<Dates> datesProvider,
      Provider<ModelTransformer> transformerProvider) {  
    return new SyncModule_ProvidesSyncAdapterFactory(module, clientProvider, accountHelperProvider, databaseProvider, datesProvider, transformerProvider);
  }
}
