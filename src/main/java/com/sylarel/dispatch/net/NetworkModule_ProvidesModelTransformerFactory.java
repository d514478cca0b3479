/*
 * Provides the ModelTransformer by passing a Dates helper and the IdsDatabase, each taken from its
 * provider when get runs, to NetworkModule.providesModelTransformer. The transformer therefore
 * works with whichever database instance the IdsDatabase provider yields at that moment. Nothing
 * is cached, and a null result becomes a NullPointerException.
 */
package com.sylarel.dispatch.net;

import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.database.IdsDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkModule_ProvidesModelTransformerFactory 
    implements Factory<ModelTransformer> {
  private final NetworkModule module;
  private final Provider<Dates> datesProvider;
  private final Provider<IdsDatabase> databaseProvider;

  /**
   * The asserts guard only when assertions are on; with them off, a null provider fails later, on
   * the first get call.
   */
  public NetworkModule_ProvidesModelTransformerFactory(NetworkModule module, Provider<Dates> datesProvider, Provider<IdsDatabase> databaseProvider) {  
    assert module != null;
    this.module = module;  
    assert datesProvider != null;
    this.datesProvider = datesProvider;  
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ModelTransformer get() {  
    ModelTransformer provided = module.providesModelTransformer(datesProvider.get(), databaseProvider.get());  
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ModelTransformer> create(NetworkModule module, Provider<Dates> datesProvider, Provider<IdsDatabase> databaseProvider) {  
    return new NetworkModule_ProvidesModelTransformerFactory(module, datesProvider, databaseProvider);
  }
}
