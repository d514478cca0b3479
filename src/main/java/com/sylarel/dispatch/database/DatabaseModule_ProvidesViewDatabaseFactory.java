/*
 * Dagger Factory for ViewDatabase: on each call, get fetches a Dates and a DateUtilities from
 * their providers and passes both to the module's providesViewDatabase. It throws
 * NullPointerException instead of returning null. create wraps the constructor.
 */
package com.sylarel.dispatch.database;

import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.utilities.DateUtilities;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatabaseModule_ProvidesViewDatabaseFactory implements Factory<ViewDatabase> {
  private final DatabaseModule module;
  private final Provider<Dates> datesProvider;
  private final Provider<DateUtilities> dateUtilitiesProvider;

  public DatabaseModule_ProvidesViewDatabaseFactory(DatabaseModule module, Provider<Dates> datesProvider, Provider<DateUtilities> dateUtilitiesProvider) {  
    assert module != null;
    this.module = module;
    assert datesProvider != null;
    this.datesProvider = datesProvider;
    assert dateUtilitiesProvider != null;
    this.dateUtilitiesProvider = dateUtilitiesProvider;
  }

  @Override
  public ViewDatabase get() {  
    // The providers are called in argument order, Dates before DateUtilities, and any exception
    // they throw passes straight out of get.
    ViewDatabase provided = module.providesViewDatabase(datesProvider.get(), dateUtilitiesProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ViewDatabase> create(DatabaseModule module, Provider<Dates> datesProvider, Provider<DateUtilities> dateUtilitiesProvider) {  
    return new DatabaseModule_ProvidesViewDatabaseFactory(module, datesProvider, dateUtilitiesProvider);
  }
}
