/*
 * Sets the injected fields of LocationSearchActivity through Dagger. create wraps the base-class
 * injector and two providers. injectMembers first lets the BaseActivity injector fill the
 * inherited fields, then pulls a UserPreferences and a SessionManager from their providers into
 * the activity.
 */
package com.seltevia.dispatch;

import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.preferences.UserPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationSearchActivity_MembersInjector implements MembersInjector<LocationSearchActivity> {
    private final Provider<SessionManager> sessionManagerProvider;
    private final MembersInjector<BaseActivity> supertypeInjector;
    private final Provider<UserPreferences> preferencesProvider;

    public LocationSearchActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<UserPreferences> preferencesProvider, Provider<SessionManager> sessionManagerProvider) {
        // These asserts are checked only when Java assertions are enabled; otherwise a null
        // argument gets through here and fails later inside injectMembers.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    /**
     * A null target is refused before any step runs. For a valid target, every call asks both
     * providers again, so whether the activity gets a new or a shared object depends on each
     * provider's scope.
     */
    public void injectMembers(LocationSearchActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        this.supertypeInjector.injectMembers(instance);
        instance.preferences = this.preferencesProvider.get();
        instance.sessionManager = this.sessionManagerProvider.get();
    }

    public static MembersInjector<LocationSearchActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<UserPreferences> preferencesProvider, Provider<SessionManager> sessionManagerProvider) {
        return new LocationSearchActivity_MembersInjector(supertypeInjector, preferencesProvider, sessionManagerProvider);
    }
}
