/*
 * Declares the app's singleton-scoped Dagger component, built from eight modules. Each of the
 * fifteen void methods fills the injectable fields of the application, activity, service or
 * suggestion provider passed in. The four methods with return types hand out the API clients, Gson
 * and Dates straight from the component.
 */
package com.seltevia.dispatch;

import com.google.gson.Gson;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.UtilityModule;
import com.sylarel.dispatch.accounts.AccountModule;
import com.sylarel.dispatch.accounts.AuthenticatorActivity;
import com.sylarel.dispatch.database.DatabaseModule;
import com.sylarel.dispatch.location.LocationModule;
import com.sylarel.dispatch.net.AuthenticatorClient;
import com.sylarel.dispatch.net.GooglePlacesClient;
import com.sylarel.dispatch.net.NetworkModule;
import com.sylarel.dispatch.preferences.PreferenceModule;
import com.sylarel.dispatch.services.ServiceModule;
import com.sylarel.dispatch.sync.SyncModule;
import com.sylarel.dispatch.sync.SyncService;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
    NetworkModule.class, AccountModule.class, LocationModule.class, ServiceModule.class,
    PreferenceModule.class, SyncModule.class, UtilityModule.class, DatabaseModule.class
})
public interface AppComponent {
  void injectApplication(SelteViaApplication selteViaApplication);

  void injectSetupActivity(SetupActivity setupActivity);

  // Method names need not match the class: this one takes JobsListActivity, and
  // injectJobMapsActivity takes JobsMapActivity; Dagger goes by the parameter type.
  void injectJobListActivity(JobsListActivity jobsListActivity);

  void injectJobDetailsActivity(JobDetailsActivity jobDetailsActivity);

  void injectLocationSearchActivity(LocationSearchActivity locationSearchActivity);

  void injectLocationSearchSuggestionProvider(LocationSearchSuggestionProvider
      locationSearchSuggestionProvider);

  void injectAddJobActivity(AddJobActivity addJobActivity);

  void injectAddPlaceActivity(AddPlaceActivity addPlaceActivity);

  void injectTabbedActivity(TabbedActivity tabbedActivity);

  void injectNavigationActivity(NavigationActivity navigationActivity);

  void injectJobMapsActivity(JobsMapActivity jobsMapActivity);

  void injectAuthenticatorActivity(AuthenticatorActivity authenticatorActivity);

  // Dagger injects by the declared parameter type, so passing a subclass such as AddJobActivity
  // here would fill only BaseActivity's fields.
  void injectBaseActivity(BaseActivity baseActivity);

  void injectExitActivity(ExitActivity exitActivity);

  void injectSyncService(SyncService syncService);

  // Expose the API clients
  AuthenticatorClient provideAuthenticatorClient();

  // Provision methods return whatever the modules bind for these types, under the scopes those
  // bindings declare.
  GooglePlacesClient provideGooglePlacesClient();

  Gson provideGson();

  Dates provideDates();

}
