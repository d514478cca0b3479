/*
 * Fills the injectable fields of an AuthenticatorActivity from eight dependencies held since
 * construction. injectMembers first lets the injector for the AccountAuthenticatorActivity
 * supertype do its work. It then takes one value from each of seven providers and writes it into
 * the matching field. create is a static shortcut for the constructor. Values are fetched again on
 * every injectMembers call, and whether they are shared instances depends on the providers.
 */
package com.sylarel.dispatch.accounts;

import android.accounts.AccountAuthenticatorActivity;
import android.location.LocationManager;

import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.database.AuthenticatorDatabase;
import com.sylarel.dispatch.net.AuthenticatorClient;
import com.sylarel.dispatch.preferences.UserPreferences;
import com.sylarel.dispatch.utilities.AsyncTaskHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthenticatorActivity_MembersInjector implements MembersInjector<AuthenticatorActivity> {
  private final MembersInjector<AccountAuthenticatorActivity> supertypeInjector;
  
  private final Provider<AuthenticatorClient> clientProvider;
  
  private final Provider<LocationManager> locationManagerProvider;
  
  private final Provider<AccountHelper> accountHelperProvider;
  
  private final Provider<AsyncTaskHelper> asyncHelperProvider;
  
  private final Provider<UserPreferences> preferencesProvider;
  
  private final Provider<Dates> datesProvider;
  
  private final Provider<AuthenticatorDatabase> authenticatorDatabaseProvider;
  
  /**
   * Each assert rejects a null argument only when the JVM runs with assertions enabled. Otherwise
   * the null is stored and first shows up as a NullPointerException inside injectMembers.
   */
  public AuthenticatorActivity_MembersInjector(MembersInjector<AccountAuthenticatorActivity> supertypeInjector, Provider<AuthenticatorClient> clientProvider, Provider<LocationManager> locationManagerProvider, Provider<AccountHelper> accountHelperProvider, Provider<AsyncTaskHelper> asyncHelperProvider, Provider<UserPreferences> preferencesProvider, Provider<Dates> datesProvider, Provider<AuthenticatorDatabase> authenticatorDatabaseProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
    assert accountHelperProvider != null;
    this.accountHelperProvider = accountHelperProvider;
    assert asyncHelperProvider != null;
    this.asyncHelperProvider = asyncHelperProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert datesProvider != null;
    this.datesProvider = datesProvider;
    assert authenticatorDatabaseProvider != null;
    this.authenticatorDatabaseProvider = authenticatorDatabaseProvider;
  }

  @Override 
  public void injectMembers(AuthenticatorActivity instance) {
    // A null target is rejected before any provider's get() is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype is injected first, so its members are in place before the activity's own
    // fields are assigned.
    supertypeInjector.injectMembers(instance);
    // Each field gets exactly one get() result per injection. The seven assignments do not depend
    // on one another, so their order only decides which provider is asked first.
    instance.client = clientProvider.get();
    instance.locationManager = locationManagerProvider.get();
    instance.accountHelper = accountHelperProvider.get();
    instance.asyncHelper = asyncHelperProvider.get();
    instance.preferences = preferencesProvider.get();
    instance.dates = datesProvider.get();
    instance.authenticatorDatabase = authenticatorDatabaseProvider.get();
  }

  public static MembersInjector<AuthenticatorActivity> create(MembersInjector<AccountAuthenticatorActivity> supertypeInjector, Provider<AuthenticatorClient> clientProvider, Provider<LocationManager> locationManagerProvider, Provider<AccountHelper> accountHelperProvider, Provider<AsyncTaskHelper> asyncHelperProvider, Provider<UserPreferences> preferencesProvider, Provider<Dates> datesProvider, Provider<AuthenticatorDatabase> authenticatorDatabaseProvider) {  
    return new AuthenticatorActivity_MembersInjector(supertypeInjector, clientProvider, locationManagerProvider, accountHelperProvider, asyncHelperProvider, preferencesProvider, datesProvider, authenticatorDatabaseProvider);
  }
}
