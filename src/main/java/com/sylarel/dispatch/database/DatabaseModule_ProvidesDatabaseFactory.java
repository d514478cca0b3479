/*
 * Dagger Factory for SyncDatabase: get fetches an IdsDatabase from its provider, hands it to the
 * module's providesDatabase, and throws NullPointerException if that returns null. create is the
 * static way to build one.
 */
package com.sylarel.dispatch.database;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatabaseModule_ProvidesDatabaseFactory implements Factory<SyncDatabase> {
  private final DatabaseModule module;
  private final Provider<IdsDatabase> idsProvider;

  public DatabaseModule_ProvidesDatabaseFactory(DatabaseModule module, Provider<IdsDatabase> idsProvider) {  
    // These asserts only run when assertions are enabled.
    assert module != null;
    this.module = module;
    assert idsProvider != null;
    this.idsProvider = idsProvider;
  }

  @Override
  public SyncDatabase get() {  
    SyncDatabase provided = module.providesDatabase(idsProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SyncDatabase> create(DatabaseModule module, Provider<IdsDatabase> idsProvider) {  
    return new DatabaseModule_ProvidesDatabaseFactory(module, idsProvider);
  }
}
