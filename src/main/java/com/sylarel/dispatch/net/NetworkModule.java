/*
 * Dagger module that builds the app's network singletons: Retrofit REST clients, the header
 * interceptor and the headers holder it reads, the ModelTransformer, and a connectivity stream.
 * Each client's endpoint comes from a system property with a built-in default, so the base URL can
 * be overridden at startup. The two clients on the dispatch endpoint share the error handler and
 * the named interceptor; the places client gets neither. Connectivity state lives in a
 * BehaviorSubject seeded when it is created, and the exposed observable is a deduplicated view of
 * it delivered on the main thread.
 */
package com.sylarel.dispatch.net;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.database.IdsDatabase;
import com.sylarel.dispatch.events.ConnectivityEvent;
import com.sylarel.dispatch.utilities.Schedulers;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

@Module
public final class NetworkModule {
    private final Application application;
    public static final String APIRequestInterceptor = "APIRequestInterceptor";

    public NetworkModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    DispatchClientService provideDispatchClientService(Gson gson, APIErrorHandler errorHandler, @Named(APIRequestInterceptor) RequestInterceptor requestInterceptor) {
        String url = System.getProperty("dispatch.endpoint", "https://app.dispatch-service.example");

        // Retrofit logging is turned off for this client, as it is for the other two.
        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(url)
                .setLogLevel(logLevel)
                .setConverter(new GsonConverter(gson))
                .setErrorHandler(errorHandler)
                .setRequestInterceptor(requestInterceptor)
                .build();

        return restAdapter.create(DispatchClientService.class);
    }

    @Provides
    @Singleton
    GooglePlacesClientService provideGooglePlacesClientService(Gson gson) {
        String url = System.getProperty("places.endpoint", "https://maps.googleapis.com/maps/api/place");

        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(url)
                .setLogLevel(logLevel)
                .setConverter(new GsonConverter(gson))
                .build();

        return restAdapter.create(GooglePlacesClientService.class);
    }

    @Provides
    @Singleton
    IAuthenticatorClient provideIAuthenticatorClient(Gson gson, APIErrorHandler errorHandler, @Named(APIRequestInterceptor) RequestInterceptor requestInterceptor) {
        String url = System.getProperty("dispatch.endpoint", "https://app.dispatch-service.example");

        RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(url)
                .setLogLevel(logLevel)
                .setConverter(new GsonConverter(gson))
                .setErrorHandler(errorHandler)
                .setRequestInterceptor(requestInterceptor)
                .build();

        return restAdapter.create(IAuthenticatorClient.class);
    }


    /**
     * This provider is unscoped, so each injection point gets its own interceptor. Every instance
     * reads the shared ApiHeaders on each request, so a token or user id set later applies to the
     * requests that follow. ApiKey and X-YNI-UserId are sent only while their values are non-null.
     */
    @Provides
    @Named(APIRequestInterceptor)
    RequestInterceptor provideAPIRequestInterceptor(final ApiHeaders apiHeaders) {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("X-YNI-BuildNumber", apiHeaders.buildNumber);
                request.addHeader("X-YNI-Platform", "Android");
                request.addHeader("X-YNI-AndroidVersion", ApiHeaders.ANDROID_VERSION);
                if (apiHeaders.getToken() != null) {
                    request.addHeader("ApiKey", apiHeaders.getToken());
                }
                if (apiHeaders.getUserId() != null) {
                    request.addHeader("X-YNI-UserId", apiHeaders.getUserId());
                }
            }
        };

        return requestInterceptor;
    }

    @Provides
    @Singleton
    ApiHeaders provideAPIHeaders() {
        return new ApiHeaders(2469);
    }

    @Provides
    @Singleton
    public ModelTransformer providesModelTransformer(Dates dates, IdsDatabase database) {
        return new ModelTransformer(application, dates, database);
    }

    @Provides
    @Singleton
    Observable<ConnectivityEvent> provideConnectivityObservable(Subject<ConnectivityEvent, ConnectivityEvent> subject, Schedulers schedulers) {
        return subject.asObservable().distinctUntilChanged().observeOn(schedulers.mainThread());
    }

    @Provides
    @Singleton
    Subject<ConnectivityEvent, ConnectivityEvent> provideConnectivitySubject() {
        // The initial state is read once, here. A missing active network counts as disconnected,
        // and the event is built from the negated connected flag.
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        return BehaviorSubject.create(new ConnectivityEvent(!isConnected));
    }
}
