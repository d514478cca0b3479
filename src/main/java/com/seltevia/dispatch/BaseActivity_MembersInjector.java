/*
 * Fills the four injected fields of a BaseActivity from their providers, after running the
 * injector for the Activity supertype. create builds one from the five dependencies. injectMembers
 * can be called on any number of instances and draws a value from each provider on every call.
 */
package com.seltevia.dispatch;

import android.app.Activity;

import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.events.ConnectivityEvent;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.Observable;
import rx.android.app.Observables;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final MembersInjector<Activity> supertypeInjector;
  private final Provider<Dates> datesProvider;
  private final Provider<Observables> observablesProvider;
  private final Provider<Observable<ConnectivityEvent>> connectivityObservableProvider;
  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Each assert is checked only when assertions are enabled; otherwise a null provider shows up
   * later as a NullPointerException in injectMembers.
   */
  public BaseActivity_MembersInjector(MembersInjector<Activity> supertypeInjector, Provider<Dates> datesProvider, Provider<Observables> observablesProvider, Provider<Observable<ConnectivityEvent>> connectivityObservableProvider, Provider<SessionManager> sessionManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert datesProvider != null;
    this.datesProvider = datesProvider;
    assert observablesProvider != null;
    this.observablesProvider = observablesProvider;
    assert connectivityObservableProvider != null;
    this.connectivityObservableProvider = connectivityObservableProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields go first, so the order follows the class hierarchy from Activity down.
    supertypeInjector.injectMembers(instance);
    // Direct field writes need the fields to be non-private; they are package-private in
    // BaseActivity, which shares this package.
    instance.dates = datesProvider.get();
    instance.observables = observablesProvider.get();
    instance.connectivityObservable = connectivityObservableProvider.get();
    instance.sessionManager = sessionManagerProvider.get();
  }

  public static MembersInjector<BaseActivity> create(MembersInjector<Activity> supertypeInjector, Provider<Dates> datesProvider, Provider<Observables> observablesProvider, Provider<Observable<ConnectivityEvent>> connectivityObservableProvider, Provider<SessionManager> sessionManagerProvider) {  
      return new BaseActivity_MembersInjector(supertypeInjector, datesProvider, observablesProvider, connectivityObservableProvider, sessionManagerProvider);
  }
}
