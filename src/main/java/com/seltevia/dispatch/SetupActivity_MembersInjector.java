/*
 * Fills SetupActivity's injected fields. The BaseActivity injector handles inherited members
 * first, then userPreferences and sessionManager are taken from their providers. create is a
 * static factory that does the same as the constructor.
 */
package com.seltevia.dispatch;

import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.preferences.UserPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetupActivity_MembersInjector implements MembersInjector<SetupActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<UserPreferences> userPreferencesProvider;
  private final Provider<SessionManager> sessionManagerProvider;

  public SetupActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<UserPreferences> userPreferencesProvider, Provider<SessionManager> sessionManagerProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // fails later in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert userPreferencesProvider != null;
    this.userPreferencesProvider = userPreferencesProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public void injectMembers(SetupActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are set first, before the two SetupActivity fields below.
    supertypeInjector.injectMembers(instance);
    // get is called on every injection; whether the same object comes back each time depends on
    // the provider.
    instance.userPreferences = userPreferencesProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
  }

  public static MembersInjector<SetupActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<UserPreferences> userPreferencesProvider, Provider<SessionManager> sessionManagerProvider) {  
      return new SetupActivity_MembersInjector(supertypeInjector, userPreferencesProvider, sessionManagerProvider);
  }
}
