/*
 * Fills the injectable fields of an AddJobActivity. The BaseActivity injector runs first, then the
 * users-changed observable, the view database and the file utilities are taken from their
 * providers and assigned. The static create method and the constructor take the same four
 * arguments and keep them for every later injection.
 */
package com.seltevia.dispatch;

import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.events.UsersChangedEvent;
import com.sylarel.dispatch.utilities.FileUtilities;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;

public final class AddJobActivity_MembersInjector implements MembersInjector<AddJobActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<Observable<UsersChangedEvent>> usersChangedObservableProvider;
  private final Provider<ViewDatabase> databaseProvider;
  private final Provider<FileUtilities> fileUtilitiesProvider;

  public AddJobActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<Observable<UsersChangedEvent>> usersChangedObservableProvider,
      Provider<ViewDatabase> databaseProvider, Provider<FileUtilities> fileUtilitiesProvider) {  
    // These are assert statements, so they reject a null argument only when assertions are
    // enabled; otherwise the null is stored and fails later when injectMembers calls get() on it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert usersChangedObservableProvider != null;
    this.usersChangedObservableProvider = usersChangedObservableProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert fileUtilitiesProvider != null;
    this.fileUtilitiesProvider = fileUtilitiesProvider;
  }

  @Override
  public void injectMembers(AddJobActivity instance) {
    // A null target is rejected before any injector runs, so nothing is half-injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled before this class's own, so BaseActivity state is in place
    // first; each provider's get() is called again on every injection.
    supertypeInjector.injectMembers(instance);
    instance.usersChangedObservable = usersChangedObservableProvider.get();
    instance.database = databaseProvider.get();
    instance.fileUtilities = fileUtilitiesProvider.get();
  }

  public static MembersInjector<AddJobActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<Observable<UsersChangedEvent>> usersChangedObservableProvider,
      Provider<ViewDatabase> databaseProvider, Provider<FileUtilities> fileUtilitiesProvider) {  
    return new AddJobActivity_MembersInjector(supertypeInjector, usersChangedObservableProvider, databaseProvider, fileUtilitiesProvider);
  }
}
