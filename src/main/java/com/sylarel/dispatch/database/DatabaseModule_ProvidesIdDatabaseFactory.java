/*
 * Supplies the IdsDatabase to the injection graph. Each get() calls the module's
 * providesIdDatabase, so whether callers share one instance is decided by the module.
 */
package com.sylarel.dispatch.database;

import dagger.internal.Factory;

/**
 * Takes no dependencies; the module builds the database over the application's resolver.
 */
public final class DatabaseModule_ProvidesIdDatabaseFactory implements Factory<IdsDatabase> {
  private final DatabaseModule module;

  public DatabaseModule_ProvidesIdDatabaseFactory(DatabaseModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public IdsDatabase get() {
    IdsDatabase provided = module.providesIdDatabase();
    // A null from the module becomes an immediate NullPointerException here, so no injected field
    // is left holding null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<IdsDatabase> create(DatabaseModule module) {
    return new DatabaseModule_ProvidesIdDatabaseFactory(module);
  }
}
