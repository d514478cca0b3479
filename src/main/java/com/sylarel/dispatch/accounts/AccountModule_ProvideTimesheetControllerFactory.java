/*
 * Factory that gives Dagger a TimesheetController by calling
 * AccountModule.provideTimesheetController with the view database, sync database and schedulers
 * fetched from their providers. It caches nothing: each get asks all three providers again and
 * calls the module method again.
 */
package com.sylarel.dispatch.accounts;

import com.sylarel.dispatch.database.SyncDatabase;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.timesheetevent.TimesheetController;
import com.sylarel.dispatch.utilities.Schedulers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountModule_ProvideTimesheetControllerFactory implements Factory<TimesheetController> {
  private final AccountModule module;
  private final Provider<ViewDatabase> viewDatabaseProvider;
  private final Provider<SyncDatabase> syncDatabaseProvider;
  private final Provider<Schedulers> schedulersProvider;

  public AccountModule_ProvideTimesheetControllerFactory(
      AccountModule module,
      Provider<ViewDatabase> viewDatabaseProvider,
      Provider<SyncDatabase> syncDatabaseProvider,
      Provider<Schedulers> schedulersProvider) {
    // These asserts run only when Java assertions are enabled. Otherwise a null argument is stored
    // here and fails with a NullPointerException at the first get.
    assert module != null;
    this.module = module;
    assert viewDatabaseProvider != null;
    this.viewDatabaseProvider = viewDatabaseProvider;
    assert syncDatabaseProvider != null;
    this.syncDatabaseProvider = syncDatabaseProvider;
    assert schedulersProvider != null;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public TimesheetController get() {  
    TimesheetController result = module.provideTimesheetController(viewDatabaseProvider.get(), syncDatabaseProvider.get(), schedulersProvider.get());
    // A null from the module becomes an immediate error, because the binding is not marked
    // nullable.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  /**
   * Static shorthand for the constructor, taking the same arguments in the same order.
   */
  public static Factory<TimesheetController> create(
      AccountModule module,
      Provider<ViewDatabase> viewDatabaseProvider,
      Provider<SyncDatabase> syncDatabaseProvider,
      Provider<Schedulers> schedulersProvider) {  
    return new AccountModule_ProvideTimesheetControllerFactory(module, viewDatabaseProvider, syncDatabaseProvider, schedulersProvider);
  }
}
