/*
 * Lets Dagger fill LocationSearchSuggestionProvider. The base ContentProvider injector runs first,
 * then the connectivity stream field is set from its Provider. Once that field is set, the
 * provider's query stops triggering its own lazy injection, because that injection is keyed on the
 * field being null.
 */
package com.seltevia.dispatch;

import android.content.ContentProvider;

import com.sylarel.dispatch.events.ConnectivityEvent;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;

public final class LocationSearchSuggestionProvider_MembersInjector implements MembersInjector<LocationSearchSuggestionProvider> {
    private final Provider<Observable<ConnectivityEvent>> connectivityEventObservableProvider;
    private final MembersInjector<ContentProvider> supertypeInjector;

    public LocationSearchSuggestionProvider_MembersInjector(MembersInjector<ContentProvider> supertypeInjector, Provider<Observable<ConnectivityEvent>> connectivityEventObservableProvider) {
        // Checked only when Java assertions are enabled; otherwise a null here surfaces later as
        // an exception in injectMembers.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert connectivityEventObservableProvider != null;
        this.connectivityEventObservableProvider = connectivityEventObservableProvider;
    }

    /**
     * A null target is refused with NullPointerException before either injection step runs.
     */
    public void injectMembers(LocationSearchSuggestionProvider instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        this.supertypeInjector.injectMembers(instance);
        instance.connectivityEventObservable = this.connectivityEventObservableProvider.get();
    }

    public static MembersInjector<LocationSearchSuggestionProvider> create(MembersInjector<ContentProvider> supertypeInjector, Provider<Observable<ConnectivityEvent>> connectivityEventObservableProvider) {
        return new LocationSearchSuggestionProvider_MembersInjector(supertypeInjector, connectivityEventObservableProvider);
    }
}
