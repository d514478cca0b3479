/*
 * Wires the app's object graph with Dagger. The Builder collects eight modules, build() rejects
 * any that is missing, and the private constructor hands them to initialize(), which turns each
 * module method or constructor factory into a provider. Most providers are wrapped in
 * ScopedProvider, so one instance per component is made on first use and shared by every consumer;
 * the few left bare go back to their factory on each get(). Members injectors combine these
 * providers to fill the fields of the application, the activities, the sync service and the search
 * suggestion provider, while a few getter methods hand out objects directly from the same provider
 * fields.
 */
package com.seltevia.dispatch;

import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.location.LocationManager;

import com.google.gson.Gson;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.EventsManager;
import com.sylarel.dispatch.UtilityModule;
import com.sylarel.dispatch.UtilityModule_ProvideAppObservablesFactory;
import com.sylarel.dispatch.UtilityModule_ProvideDateOnlyFormatterFactory;
import com.sylarel.dispatch.UtilityModule_ProvideDateTimeFormatterFactory;
import com.sylarel.dispatch.UtilityModule_ProvideDateTimeOffsetFormatterFactory;
import com.sylarel.dispatch.UtilityModule_ProvideDatesFactory;
import com.sylarel.dispatch.UtilityModule_ProvideGsonFactory;
import com.sylarel.dispatch.UtilityModule_ProvideLongTimeFormatterFactory;
import com.sylarel.dispatch.UtilityModule_ProvideOverdueFormatterFactory;
import com.sylarel.dispatch.UtilityModule_ProvideSchedulersFactory;
import com.sylarel.dispatch.UtilityModule_ProvideShortDateFormatterFactory;
import com.sylarel.dispatch.UtilityModule_ProvideShortTimeFormatterFactory;
import com.sylarel.dispatch.UtilityModule_ProvidesAsyncTaskHelperFactory;
import com.sylarel.dispatch.UtilityModule_ProvidesDateUtilitiesFactory;
import com.sylarel.dispatch.UtilityModule_ProvidesFileUtilitiesFactory;
import com.sylarel.dispatch.accounts.AccountHelper;
import com.sylarel.dispatch.accounts.AccountModule;
import com.sylarel.dispatch.accounts.AccountModule_ProvideTimesheetControllerFactory;
import com.sylarel.dispatch.accounts.AccountModule_ProvidesAccountHelperFactory;
import com.sylarel.dispatch.accounts.AccountModule_ProvidesAccountManagerFactory;
import com.sylarel.dispatch.accounts.AccountModule_ProvidesActiveDateChangedObservableFactory;
import com.sylarel.dispatch.accounts.AccountModule_ProvidesBackgroundServicesFactory;
import com.sylarel.dispatch.accounts.AccountModule_ProvidesEventsManagerFactory;
import com.sylarel.dispatch.accounts.AccountModule_ProvidesPreferencesChangedObservableFactory;
import com.sylarel.dispatch.accounts.AccountModule_ProvidesSessionManagerFactory;
import com.sylarel.dispatch.accounts.AccountModule_ProvidesUsersChangedObservableFactory;
import com.sylarel.dispatch.accounts.AuthenticatorActivity;
import com.sylarel.dispatch.accounts.AuthenticatorActivity_MembersInjector;
import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.database.AuthenticatorDatabase;
import com.sylarel.dispatch.database.DatabaseModule;
import com.sylarel.dispatch.database.DatabaseModule_ProvidesAuthenticatorDatabaseFactory;
import com.sylarel.dispatch.database.DatabaseModule_ProvidesDatabaseFactory;
import com.sylarel.dispatch.database.DatabaseModule_ProvidesIdDatabaseFactory;
import com.sylarel.dispatch.database.DatabaseModule_ProvidesViewDatabaseFactory;
import com.sylarel.dispatch.database.IdsDatabase;
import com.sylarel.dispatch.database.SyncDatabase;
import com.sylarel.dispatch.database.ViewDatabase;
import com.sylarel.dispatch.events.ActiveDateChangedEvent;
import com.sylarel.dispatch.events.ConnectivityEvent;
import com.sylarel.dispatch.events.SyncStatusEvent;
import com.sylarel.dispatch.events.UsersChangedEvent;
import com.sylarel.dispatch.location.LocationModule;
import com.sylarel.dispatch.location.LocationModule_ProvidesLocationManagerFactory;
import com.sylarel.dispatch.net.APIErrorHandler_Factory;
import com.sylarel.dispatch.net.ApiHeaders;
import com.sylarel.dispatch.net.AuthenticatorClient;
import com.sylarel.dispatch.net.AuthenticatorClient_Factory;
import com.sylarel.dispatch.net.DispatchClient;
import com.sylarel.dispatch.net.DispatchClientService;
import com.sylarel.dispatch.net.DispatchClient_Factory;
import com.sylarel.dispatch.net.GooglePlacesClient;
import com.sylarel.dispatch.net.GooglePlacesClientService;
import com.sylarel.dispatch.net.GooglePlacesClient_Factory;
import com.sylarel.dispatch.net.IAuthenticatorClient;
import com.sylarel.dispatch.net.ModelTransformer;
import com.sylarel.dispatch.net.NetworkModule;
import com.sylarel.dispatch.net.NetworkModule_ProvideAPIHeadersFactory;
import com.sylarel.dispatch.net.NetworkModule_ProvideAPIRequestInterceptorFactory;
import com.sylarel.dispatch.net.NetworkModule_ProvideConnectivityObservableFactory;
import com.sylarel.dispatch.net.NetworkModule_ProvideConnectivitySubjectFactory;
import com.sylarel.dispatch.net.NetworkModule_ProvideDispatchClientServiceFactory;
import com.sylarel.dispatch.net.NetworkModule_ProvideGooglePlacesClientServiceFactory;
import com.sylarel.dispatch.net.NetworkModule_ProvideIAuthenticatorClientFactory;
import com.sylarel.dispatch.net.NetworkModule_ProvidesModelTransformerFactory;
import com.sylarel.dispatch.preferences.PreferenceModule;
import com.sylarel.dispatch.preferences.PreferenceModule_ProvideUserPreferencesFactory;
import com.sylarel.dispatch.preferences.UserPreferences;
import com.sylarel.dispatch.services.BackgroundServices;
import com.sylarel.dispatch.services.ServiceModule;
import com.sylarel.dispatch.services.ServiceModule_ProvidesNotificationManagerFactory;
import com.sylarel.dispatch.sync.SyncAdapter;
import com.sylarel.dispatch.sync.SyncHelper;
import com.sylarel.dispatch.sync.SyncModule;
import com.sylarel.dispatch.sync.SyncModule_ProvidesSyncAdapterFactory;
import com.sylarel.dispatch.sync.SyncModule_ProvidesSyncHelperFactory;
import com.sylarel.dispatch.sync.SyncModule_ProvidesSyncStatusObservableFactory;
import com.sylarel.dispatch.sync.SyncService;
import com.sylarel.dispatch.sync.SyncService_MembersInjector;
import com.sylarel.dispatch.timesheetevent.TimesheetController;
import com.sylarel.dispatch.utilities.AsyncTaskHelper;
import com.sylarel.dispatch.utilities.DateUtilities;
import com.sylarel.dispatch.utilities.FileUtilities;
import com.sylarel.dispatch.utilities.Schedulers;
import com.sylarel.dispatch.utilities.ThreadLocalDateFormatter;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import retrofit.RequestInterceptor;

import rx.Observable;
import rx.android.app.Observables;
import rx.subjects.Subject;

/**
 * Implements AppComponent by holding one provider or members injector per binding; all of them are
 * assigned once inside initialize() during construction and only read afterwards, so the component
 * is fully usable as soon as build() returns.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<ThreadLocalDateFormatter> provideDateTimeOffsetFormatterProvider;
  /**
   * The date-time formatter provider is passed to both Gson and Dates, so one cached formatter
   * instance serves both of them.
   */
  private Provider<ThreadLocalDateFormatter> provideDateTimeFormatterProvider;
  private Provider<Gson> provideGsonProvider;
  private Provider<GooglePlacesClientService> provideGooglePlacesClientServiceProvider;
  /**
   * A bare constructor factory, not wrapped in ScopedProvider, so each get() builds a new
   * GooglePlacesClient, while all of them share the single cached GooglePlacesClientService.
   */
  private Provider<GooglePlacesClient> googlePlacesClientProvider;
  /**
   * ApiHeaders is cached once per component and handed to the request interceptor, the
   * AuthenticatorClient and DispatchClient factories and the session manager, so all of them
   * receive the same instance.
   */
  private Provider<ApiHeaders> provideAPIHeadersProvider;
  private Provider<RequestInterceptor> provideAPIRequestInterceptorProvider;
  private Provider<IAuthenticatorClient> provideIAuthenticatorClientProvider;
  private Provider<AuthenticatorClient> authenticatorClientProvider;
  private Provider<ThreadLocalDateFormatter> provideDateOnlyFormatterProvider;
  private Provider<ThreadLocalDateFormatter> provideShortTimeFormatterProvider;
  private Provider<ThreadLocalDateFormatter> provideLongTimeFormatterProvider;
  private Provider<ThreadLocalDateFormatter> provideOverdueFormatterProvider;
  private Provider<ThreadLocalDateFormatter> provideShortDateFormatterProvider;
  private Provider<Dates> provideDatesProvider;
  /**
   * BackgroundServices and the connectivity observable both receive this same Subject instance,
   * which is what ties the two together in this graph.
   */
  private Provider<Subject<ConnectivityEvent, ConnectivityEvent>> provideConnectivitySubjectProvider;
  private Provider<BackgroundServices> providesBackgroundServicesProvider;
  private Provider<AccountManager> providesAccountManagerProvider;
  private Provider<AccountHelper> providesAccountHelperProvider;
  private Provider<UserPreferences> provideUserPreferencesProvider;
  private Provider<Observable<UserPreferences.UserPreferencesChanged>> providesPreferencesChangedObservableProvider;
  private Provider<DateUtilities> providesDateUtilitiesProvider;
  private Provider<ViewDatabase> providesViewDatabaseProvider;
  private Provider<IdsDatabase> providesIdDatabaseProvider;
  private Provider<SyncDatabase> providesDatabaseProvider;
  private Provider<Schedulers> provideSchedulersProvider;
  private Provider<TimesheetController> provideTimesheetControllerProvider;
  private Provider<Observable<SyncStatusEvent>> providesSyncStatusObservableProvider;
  private Provider<SessionManager> providesSessionManagerProvider;
  private Provider<Observable<ActiveDateChangedEvent>> providesActiveDateChangedObservableProvider;
  private Provider<EventsManager> providesEventsManagerProvider;
  /**
   * Members injectors fill the injectable fields of objects created elsewhere; each is built from
   * the providers above and is used by exactly one inject method below.
   */
  private MembersInjector<SelteViaApplication> selteViaApplicationMembersInjector;
  private Provider<LocationManager> providesLocationManagerProvider;
  private Provider<AsyncTaskHelper> providesAsyncTaskHelperProvider;
  private Provider<AuthenticatorDatabase> providesAuthenticatorDatabaseProvider;
  private MembersInjector<AuthenticatorActivity> authenticatorActivityMembersInjector;
  private Provider<Observables> provideAppObservablesProvider;
  private Provider<Observable<ConnectivityEvent>> provideConnectivityObservableProvider;
  /**
   * Reused as the supertype injector by several activity injectors, so those activities get
   * BaseActivity's fields set first and then their own.
   */
  private MembersInjector<BaseActivity> baseActivityMembersInjector;
  private Provider<NotificationManager> providesNotificationManagerProvider;
  private Provider<SyncHelper> providesSyncHelperProvider;
  private MembersInjector<ExitActivity> exitActivityMembersInjector;
  private Provider<DispatchClientService> provideDispatchClientServiceProvider;
  private Provider<DispatchClient> dispatchClientProvider;
  private Provider<ModelTransformer> providesModelTransformerProvider;
  private Provider<SyncAdapter> providesSyncAdapterProvider;
  private MembersInjector<SyncService> syncServiceMembersInjector;
  private Provider<Observable<UsersChangedEvent>> providesUsersChangedObservableProvider;
  private Provider<FileUtilities> providesFileUtilitiesProvider;
  private MembersInjector<AddJobActivity> addJobActivityMembersInjector;
  private MembersInjector<SetupActivity> setupActivityMembersInjector;
  private MembersInjector<TabbedActivity> tabbedActivityMembersInjector;
  /**
   * Left unscoped, so every JobDetailsActivity injection gets its own JobDetailsOperations, unlike
   * JobListOperations and AddPlaceOperations, which are cached and shared.
   */
  private Provider<JobDetailsOperations> jobDetailsOperationsProvider;
  private MembersInjector<JobDetailsActivity> jobDetailsActivityMembersInjector;
  private Provider<JobListOperations> jobListOperationsProvider;
  private MembersInjector<JobsListActivity> jobsListActivityMembersInjector;
  private MembersInjector<LocationSearchActivity> locationSearchActivityMembersInjector;
  private MembersInjector<JobsMapActivity> jobsMapActivityMembersInjector;
  private Provider<AddPlaceOperations> addPlaceOperationsProvider;
  private MembersInjector<AddPlaceActivity> addPlaceActivityMembersInjector;
  private MembersInjector<NavigationActivity> navigationActivityMembersInjector;
  private MembersInjector<LocationSearchSuggestionProvider> locationSearchSuggestionProviderMembersInjector;

  /**
   * Private so that instances come only from Builder.build(), which has already checked that every
   * module is present; the assert runs only when JVM assertions are enabled.
   */
  private DaggerAppComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  /**
   * Each call yields an independent builder, and each component built from it keeps its own set of
   * cached singletons, separate from any other component.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Statements run in dependency order: every provider field passed into a factory must already be
   * assigned above it, because the factory stores the reference it receives at this moment; moving
   * a line above one of its dependencies would give that factory a null provider instead of the
   * real one.
   */
  private void initialize(final Builder builder) {  
    // ScopedProvider calls the wrapped factory on the first get() only and returns that same
    // result on every later call, so each formatter exists once per component.
    this.provideDateTimeOffsetFormatterProvider = ScopedProvider.create(UtilityModule_ProvideDateTimeOffsetFormatterFactory.create(builder.utilityModule));
    this.provideDateTimeFormatterProvider = ScopedProvider.create(UtilityModule_ProvideDateTimeFormatterFactory.create(builder.utilityModule));
    // Gson depends on the date-time-offset and date-time formatters, so both must be initialized
    // first; this cached Gson then backs the Places service, the authenticator client interface
    // and the dispatch service.
    this.provideGsonProvider = ScopedProvider.create(UtilityModule_ProvideGsonFactory.create(builder.utilityModule, provideDateTimeOffsetFormatterProvider, provideDateTimeFormatterProvider));
    this.provideGooglePlacesClientServiceProvider = ScopedProvider.create(NetworkModule_ProvideGooglePlacesClientServiceFactory.create(builder.networkModule, provideGsonProvider));
    this.googlePlacesClientProvider = GooglePlacesClient_Factory.create(provideGooglePlacesClientServiceProvider);
    this.provideAPIHeadersProvider = ScopedProvider.create(NetworkModule_ProvideAPIHeadersFactory.create(builder.networkModule));
    // Not wrapped in ScopedProvider, so each get() calls the module method again; whatever it
    // returns is built from the one shared ApiHeaders instance.
    this.provideAPIRequestInterceptorProvider = NetworkModule_ProvideAPIRequestInterceptorFactory.create(builder.networkModule, provideAPIHeadersProvider);
    // The authenticator client interface and the dispatch service further down are built from the
    // same inputs: the cached Gson, an error handler factory and the request interceptor provider.
    this.provideIAuthenticatorClientProvider = ScopedProvider.create(NetworkModule_ProvideIAuthenticatorClientFactory.create(builder.networkModule, provideGsonProvider, APIErrorHandler_Factory.create(), provideAPIRequestInterceptorProvider));
    // AuthenticatorClient is unscoped, so the authenticator activity, the exit activity and
    // provideAuthenticatorClient() each obtain their own instance over the single cached
    // IAuthenticatorClient and ApiHeaders.
    this.authenticatorClientProvider = AuthenticatorClient_Factory.create(provideIAuthenticatorClientProvider, provideAPIHeadersProvider);
    this.provideDateOnlyFormatterProvider = ScopedProvider.create(UtilityModule_ProvideDateOnlyFormatterFactory.create(builder.utilityModule));
    this.provideShortTimeFormatterProvider = ScopedProvider.create(UtilityModule_ProvideShortTimeFormatterFactory.create(builder.utilityModule));
    this.provideLongTimeFormatterProvider = ScopedProvider.create(UtilityModule_ProvideLongTimeFormatterFactory.create(builder.utilityModule));
    this.provideOverdueFormatterProvider = ScopedProvider.create(UtilityModule_ProvideOverdueFormatterFactory.create(builder.utilityModule));
    this.provideShortDateFormatterProvider = ScopedProvider.create(UtilityModule_ProvideShortDateFormatterFactory.create(builder.utilityModule));
    // Dates combines six formatter providers, all of which must be assigned above; it then feeds
    // the view database, the model transformer, the sync adapter, the dispatch client and the
    // authenticator and base activity injectors.
    this.provideDatesProvider = ScopedProvider.create(UtilityModule_ProvideDatesFactory.create(builder.utilityModule, provideDateTimeFormatterProvider, provideDateOnlyFormatterProvider, provideShortTimeFormatterProvider, provideLongTimeFormatterProvider, provideOverdueFormatterProvider, provideShortDateFormatterProvider));
    this.provideConnectivitySubjectProvider = ScopedProvider.create(NetworkModule_ProvideConnectivitySubjectFactory.create(builder.networkModule));
    // BackgroundServices receives the connectivity subject, which must therefore be set up on the
    // line above.
    this.providesBackgroundServicesProvider = ScopedProvider.create(AccountModule_ProvidesBackgroundServicesFactory.create(builder.accountModule, provideConnectivitySubjectProvider));
    this.providesAccountManagerProvider = ScopedProvider.create(AccountModule_ProvidesAccountManagerFactory.create(builder.accountModule));
    // AccountHelper is built from the cached AccountManager and is shared by the session manager,
    // the sync adapter and the authenticator and exit activities.
    this.providesAccountHelperProvider = ScopedProvider.create(AccountModule_ProvidesAccountHelperFactory.create(builder.accountModule, providesAccountManagerProvider));
    this.provideUserPreferencesProvider = ScopedProvider.create(PreferenceModule_ProvideUserPreferencesFactory.create(builder.preferenceModule));
    this.providesPreferencesChangedObservableProvider = ScopedProvider.create(AccountModule_ProvidesPreferencesChangedObservableFactory.create(builder.accountModule, provideUserPreferencesProvider));
    this.providesDateUtilitiesProvider = ScopedProvider.create(UtilityModule_ProvidesDateUtilitiesFactory.create(builder.utilityModule));
    this.providesViewDatabaseProvider = ScopedProvider.create(DatabaseModule_ProvidesViewDatabaseFactory.create(builder.databaseModule, provideDatesProvider, providesDateUtilitiesProvider));
    this.providesIdDatabaseProvider = ScopedProvider.create(DatabaseModule_ProvidesIdDatabaseFactory.create(builder.databaseModule));
    // SyncDatabase is built from IdsDatabase, so the id database line has to come first; the model
    // transformer later receives that same IdsDatabase instance.
    this.providesDatabaseProvider = ScopedProvider.create(DatabaseModule_ProvidesDatabaseFactory.create(builder.databaseModule, providesIdDatabaseProvider));
    this.provideSchedulersProvider = ScopedProvider.create(UtilityModule_ProvideSchedulersFactory.create(builder.utilityModule));
    // TimesheetController takes the cached view database, sync database and Schedulers, so it
    // works on the same database objects as EventsManager and the operations classes.
    this.provideTimesheetControllerProvider = ScopedProvider.create(AccountModule_ProvideTimesheetControllerFactory.create(builder.accountModule, providesViewDatabaseProvider, providesDatabaseProvider, provideSchedulersProvider));
    this.providesSyncStatusObservableProvider = ScopedProvider.create(SyncModule_ProvidesSyncStatusObservableFactory.create(builder.syncModule));
    // SessionManager takes seven providers, each assigned above, and is itself taken by
    // EventsManager, the application, BaseActivity and several other injectors, and by all three
    // operations classes.
    this.providesSessionManagerProvider = ScopedProvider.create(AccountModule_ProvidesSessionManagerFactory.create(builder.accountModule, providesBackgroundServicesProvider, providesAccountHelperProvider, providesPreferencesChangedObservableProvider, provideTimesheetControllerProvider, providesSyncStatusObservableProvider, provideAPIHeadersProvider, provideSchedulersProvider));
    this.providesActiveDateChangedObservableProvider = ScopedProvider.create(AccountModule_ProvidesActiveDateChangedObservableFactory.create(builder.accountModule));
    // EventsManager depends on SessionManager and so must follow it; it is later the source of the
    // users-changed observable.
    this.providesEventsManagerProvider = ScopedProvider.create(AccountModule_ProvidesEventsManagerFactory.create(builder.accountModule, providesViewDatabaseProvider, providesDatabaseProvider, providesSessionManagerProvider, providesActiveDateChangedObservableProvider, providesSyncStatusObservableProvider, provideSchedulersProvider));
    // The application's supertype needs nothing injected, hence the no-op injector; because both
    // of its providers are lazy, the first injection is what builds SessionManager and
    // EventsManager if nothing has asked for them yet.
    this.selteViaApplicationMembersInjector = SelteViaApplication_MembersInjector.create(MembersInjectors.noOp(), providesSessionManagerProvider, providesEventsManagerProvider);
    this.providesLocationManagerProvider = ScopedProvider.create(LocationModule_ProvidesLocationManagerFactory.create(builder.locationModule));
    this.providesAsyncTaskHelperProvider = ScopedProvider.create(UtilityModule_ProvidesAsyncTaskHelperFactory.create(builder.utilityModule));
    this.providesAuthenticatorDatabaseProvider = ScopedProvider.create(DatabaseModule_ProvidesAuthenticatorDatabaseFactory.create(builder.databaseModule));
    // The no-op supertype injector means AuthenticatorActivity receives only the seven values
    // listed here and none of BaseActivity's.
    this.authenticatorActivityMembersInjector = AuthenticatorActivity_MembersInjector.create(MembersInjectors.noOp(), authenticatorClientProvider, providesLocationManagerProvider, providesAccountHelperProvider, providesAsyncTaskHelperProvider, provideUserPreferencesProvider, provideDatesProvider, providesAuthenticatorDatabaseProvider);
    this.provideAppObservablesProvider = ScopedProvider.create(UtilityModule_ProvideAppObservablesFactory.create(builder.utilityModule, provideSchedulersProvider));
    // Derived from the same subject given to BackgroundServices plus Schedulers, and shared by
    // BaseActivity, TabbedActivity and the suggestion provider.
    this.provideConnectivityObservableProvider = ScopedProvider.create(NetworkModule_ProvideConnectivityObservableFactory.create(builder.networkModule, provideConnectivitySubjectProvider, provideSchedulersProvider));
    // Must be assigned before every injector that chains it: exit, add-job, setup, job details,
    // jobs list, location search and jobs map.
    this.baseActivityMembersInjector = BaseActivity_MembersInjector.create(MembersInjectors.noOp(), provideDatesProvider, provideAppObservablesProvider, provideConnectivityObservableProvider, providesSessionManagerProvider);
    this.providesNotificationManagerProvider = ScopedProvider.create(ServiceModule_ProvidesNotificationManagerFactory.create(builder.serviceModule));
    this.providesSyncHelperProvider = ScopedProvider.create(SyncModule_ProvidesSyncHelperFactory.create(builder.syncModule));
    // ExitActivity first gets BaseActivity's four values through the chained injector, then its
    // own six.
    this.exitActivityMembersInjector = ExitActivity_MembersInjector.create(baseActivityMembersInjector, authenticatorClientProvider, providesSessionManagerProvider, providesAccountHelperProvider, providesNotificationManagerProvider, providesSyncHelperProvider, provideAppObservablesProvider);
    // Built like the authenticator client interface, with its own error handler factory but the
    // same Gson and interceptor provider.
    this.provideDispatchClientServiceProvider = ScopedProvider.create(NetworkModule_ProvideDispatchClientServiceFactory.create(builder.networkModule, provideGsonProvider, APIErrorHandler_Factory.create(), provideAPIRequestInterceptorProvider));
    this.dispatchClientProvider = DispatchClient_Factory.create(provideDispatchClientServiceProvider, provideAPIHeadersProvider, provideDatesProvider);
    this.providesModelTransformerProvider = ScopedProvider.create(NetworkModule_ProvidesModelTransformerFactory.create(builder.networkModule, provideDatesProvider, providesIdDatabaseProvider));
    // The sync adapter draws on the dispatch client, AccountHelper, SyncDatabase, Dates and the
    // model transformer; because it is cached, it is built once however many times a SyncService
    // is injected.
    this.providesSyncAdapterProvider = ScopedProvider.create(SyncModule_ProvidesSyncAdapterFactory.create(builder.syncModule, dispatchClientProvider, providesAccountHelperProvider, providesDatabaseProvider, provideDatesProvider, providesModelTransformerProvider));
    this.syncServiceMembersInjector = SyncService_MembersInjector.create(MembersInjectors.noOp(), providesSyncAdapterProvider);
    // Derived from EventsManager, which in turn pulls in SessionManager, so if nothing has built
    // them yet the first add-job injection constructs that whole chain.
    this.providesUsersChangedObservableProvider = ScopedProvider.create(AccountModule_ProvidesUsersChangedObservableFactory.create(builder.accountModule, providesEventsManagerProvider));
    this.providesFileUtilitiesProvider = ScopedProvider.create(UtilityModule_ProvidesFileUtilitiesFactory.create(builder.utilityModule));
    this.addJobActivityMembersInjector = AddJobActivity_MembersInjector.create(baseActivityMembersInjector, providesUsersChangedObservableProvider, providesViewDatabaseProvider, providesFileUtilitiesProvider);
    this.setupActivityMembersInjector = SetupActivity_MembersInjector.create(baseActivityMembersInjector, provideUserPreferencesProvider, providesSessionManagerProvider);
    // Takes a no-op supertype injector rather than BaseActivity's, so TabbedActivity gets only the
    // five values listed here.
    this.tabbedActivityMembersInjector = TabbedActivity_MembersInjector.create(MembersInjectors.noOp(), provideConnectivityObservableProvider, providesSessionManagerProvider, provideAppObservablesProvider, provideTimesheetControllerProvider, providesViewDatabaseProvider);
    // JobDetailsOperations takes eight providers, each assigned above; being unscoped, a new
    // operations object is constructed for each injection.
    this.jobDetailsOperationsProvider = JobDetailsOperations_Factory.create(providesSessionManagerProvider, providesViewDatabaseProvider, providesDatabaseProvider, providesDateUtilitiesProvider, providesFileUtilitiesProvider, provideTimesheetControllerProvider, provideAppObservablesProvider, provideSchedulersProvider);
    this.jobDetailsActivityMembersInjector = JobDetailsActivity_MembersInjector.create(baseActivityMembersInjector, jobDetailsOperationsProvider);
    // Cached, so JobsListActivity and JobsMapActivity receive the same JobListOperations instance.
    this.jobListOperationsProvider = ScopedProvider.create(JobListOperations_Factory.create(providesSessionManagerProvider, providesViewDatabaseProvider, providesActiveDateChangedObservableProvider, providesSyncStatusObservableProvider, provideSchedulersProvider));
    this.jobsListActivityMembersInjector = JobsListActivity_MembersInjector.create(baseActivityMembersInjector, jobListOperationsProvider);
    this.locationSearchActivityMembersInjector = LocationSearchActivity_MembersInjector.create(baseActivityMembersInjector, provideUserPreferencesProvider, providesSessionManagerProvider);
    this.jobsMapActivityMembersInjector = JobsMapActivity_MembersInjector.create(baseActivityMembersInjector, provideUserPreferencesProvider, jobListOperationsProvider);
    // Cached like JobListOperations; only AddPlaceActivity takes it here.
    this.addPlaceOperationsProvider = ScopedProvider.create(AddPlaceOperations_Factory.create(providesSessionManagerProvider, providesViewDatabaseProvider, providesDatabaseProvider, providesDateUtilitiesProvider, provideAppObservablesProvider));
    // AddPlaceActivity, like NavigationActivity below, does not chain BaseActivity's injector.
    this.addPlaceActivityMembersInjector = AddPlaceActivity_MembersInjector.create(MembersInjectors.noOp(), addPlaceOperationsProvider, provideUserPreferencesProvider);
    this.navigationActivityMembersInjector = NavigationActivity_MembersInjector.create(MembersInjectors.noOp(), providesLocationManagerProvider, provideUserPreferencesProvider);
    // The suggestion provider needs only the connectivity observable and is injected through
    // injectLocationSearchSuggestionProvider, just like the activities.
    this.locationSearchSuggestionProviderMembersInjector = LocationSearchSuggestionProvider_MembersInjector.create(MembersInjectors.noOp(), provideConnectivityObservableProvider);
  }

  /**
   * Goes through the bare factory, so every call returns a new GooglePlacesClient over the one
   * shared Places service.
   */
  @Override
  public GooglePlacesClient provideGooglePlacesClient() {  
    return googlePlacesClientProvider.get();
  }

  @Override
  public AuthenticatorClient provideAuthenticatorClient() {  
    return authenticatorClientProvider.get();
  }

  /**
   * Returns the one cached Gson, the same instance the network services were built with.
   */
  @Override
  public Gson provideGson() {  
    return provideGsonProvider.get();
  }

  /**
   * Returns the cached Dates, so repeated calls yield one object.
   */
  @Override
  public Dates provideDates() {  
    return provideDatesProvider.get();
  }

  /**
   * If nothing else has asked for SessionManager or EventsManager yet, this call is the one that
   * constructs them.
   */
  @Override
  public void injectApplication(SelteViaApplication application) {  
    selteViaApplicationMembersInjector.injectMembers(application);
  }

  @Override
  public void injectAuthenticatorActivity(AuthenticatorActivity activity) {  
    authenticatorActivityMembersInjector.injectMembers(activity);
  }

  /**
   * A single call covers both BaseActivity's fields and ExitActivity's own, so calling
   * injectBaseActivity as well would only set those base fields again.
   */
  @Override
  public void injectExitActivity(ExitActivity exitActivity) {  
    exitActivityMembersInjector.injectMembers(exitActivity);
  }

  @Override
  public void injectSyncService(SyncService service) {  
    // Hands the service the cached sync adapter, so several services, or one service injected
    // repeatedly, always receive the same adapter.
    syncServiceMembersInjector.injectMembers(service);
  }

  @Override
  public void injectAddJobActivity(AddJobActivity activity) {  
    addJobActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void injectSetupActivity(SetupActivity activity) {  
    setupActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void injectTabbedActivity(TabbedActivity activity) {  
    tabbedActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Sets only BaseActivity's four values; the subclass injectors that chain it already do this as
   * part of their own injection.
   */
  @Override
  public void injectBaseActivity(BaseActivity activity) {  
    baseActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void injectJobDetailsActivity(JobDetailsActivity activity) {  
    jobDetailsActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Sets BaseActivity's values first, then the shared JobListOperations.
   */
  @Override
  public void injectJobListActivity(JobsListActivity activity) {  
    jobsListActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void injectLocationSearchActivity(LocationSearchActivity activity) {  
    locationSearchActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void injectJobMapsActivity(JobsMapActivity activity) {  
    jobsMapActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void injectAddPlaceActivity(AddPlaceActivity activity) {  
    addPlaceActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void injectNavigationActivity(NavigationActivity activity) {  
    navigationActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void injectLocationSearchSuggestionProvider(LocationSearchSuggestionProvider provider) {  
    locationSearchSuggestionProviderMembersInjector.injectMembers(provider);
  }

  /**
   * Setting a module after build() does not affect a component already built, since its factories
   * captured the module references during initialize(); building again yields a second, separate
   * component.
   */
  public static final class Builder {
    private NetworkModule networkModule;
    private AccountModule accountModule;
    private LocationModule locationModule;
    private ServiceModule serviceModule;
    private PreferenceModule preferenceModule;
    private SyncModule syncModule;
    private UtilityModule utilityModule;
    private DatabaseModule databaseModule;
  
    /**
     * Private; a builder is obtained only through DaggerAppComponent.builder().
     */
    private Builder() {  
    }
  
    /**
     * Checks the modules in a fixed order and reports only the first one missing: with just
     * networkModule and accountModule set, the exception names locationModule even if later
     * modules are missing too.
     */
    public AppComponent build() {  
      if (networkModule == null) {
        throw new IllegalStateException("networkModule must be set");
      }
      if (accountModule == null) {
        throw new IllegalStateException("accountModule must be set");
      }
      if (locationModule == null) {
        throw new IllegalStateException("locationModule must be set");
      }
      if (serviceModule == null) {
        throw new IllegalStateException("serviceModule must be set");
      }
      if (preferenceModule == null) {
        throw new IllegalStateException("preferenceModule must be set");
      }
      if (syncModule == null) {
        throw new IllegalStateException("syncModule must be set");
      }
      if (utilityModule == null) {
        throw new IllegalStateException("utilityModule must be set");
      }
      if (databaseModule == null) {
        throw new IllegalStateException("databaseModule must be set");
      }
      return new DaggerAppComponent(this);
    }
  
    /**
     * Rejects null at once with NullPointerException, so build() can treat any non-null field as
     * set; a second call replaces the earlier module.
     */
    public Builder networkModule(NetworkModule networkModule) {  
      if (networkModule == null) {
        throw new NullPointerException("networkModule");
      }
      this.networkModule = networkModule;
      return this;
    }
  
    public Builder accountModule(AccountModule accountModule) {  
      if (accountModule == null) {
        throw new NullPointerException("accountModule");
      }
      this.accountModule = accountModule;
      return this;
    }
  
    public Builder locationModule(LocationModule locationModule) {  
      if (locationModule == null) {
        throw new NullPointerException("locationModule");
      }
      this.locationModule = locationModule;
      return this;
    }
  
    public Builder serviceModule(ServiceModule serviceModule) {  
      if (serviceModule == null) {
        throw new NullPointerException("serviceModule");
      }
      this.serviceModule = serviceModule;
      return this;
    }
  
    public Builder preferenceModule(PreferenceModule preferenceModule) {  
      if (preferenceModule == null) {
        throw new NullPointerException("preferenceModule");
      }
      this.preferenceModule = preferenceModule;
      return this;
    }
  
    public Builder syncModule(SyncModule syncModule) {  
      if (syncModule == null) {
        throw new NullPointerException("syncModule");
      }
      this.syncModule = syncModule;
      return this;
    }
  
    public Builder utilityModule(UtilityModule utilityModule) {  
      if (utilityModule == null) {
        throw new NullPointerException("utilityModule");
      }
      this.utilityModule = utilityModule;
      return this;
    }
  
    /**
     * Follows the same contract as the other setters; DatabaseModule feeds all four database
     * providers.
     */
    public Builder databaseModule(DatabaseModule databaseModule) {  
      if (databaseModule == null) {
        throw new NullPointerException("databaseModule");
      }
      this.databaseModule = databaseModule;
      return this;
    }
  }
}
