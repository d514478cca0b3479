/*
 * Supplies an AuthenticatorDatabase to the injection graph: each get() asks the module for one and
 * throws instead of handing out null, so callers never receive a null database.
 */
package com.sylarel.dispatch.database;

import dagger.internal.Factory;

/**
 * Takes no dependencies; the module builds the database over the application's resolver.
 */
public final class DatabaseModule_ProvidesAuthenticatorDatabaseFactory implements Factory<AuthenticatorDatabase> {
  private final DatabaseModule module;

  public DatabaseModule_ProvidesAuthenticatorDatabaseFactory(DatabaseModule module) {
    // This check runs only when the JVM has assertions enabled; otherwise a null module fails
    // later, at the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public AuthenticatorDatabase get() {
    AuthenticatorDatabase provided = module.providesAuthenticatorDatabase();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AuthenticatorDatabase> create(DatabaseModule module) {
    return new DatabaseModule_ProvidesAuthenticatorDatabaseFactory(module);
  }
}
