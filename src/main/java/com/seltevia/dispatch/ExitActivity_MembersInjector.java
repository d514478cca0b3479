/*
 * Fills an ExitActivity's six injected fields from providers, after running BaseActivity's
 * injector for the fields declared there. ExitActivity declares its own sessionManager and
 * observables fields, which hide BaseActivity's fields of the same names. Both sets therefore get
 * a value: the supertype injector writes the base ones and this class writes the subclass ones.
 * create builds the injector from the seven dependencies.
 */
package com.seltevia.dispatch;

import android.app.NotificationManager;

import com.sylarel.dispatch.accounts.AccountHelper;
import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.net.AuthenticatorClient;
import com.sylarel.dispatch.sync.SyncHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

import rx.android.app.Observables;

public final class ExitActivity_MembersInjector implements MembersInjector<ExitActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AuthenticatorClient> authenticatorClientProvider;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<AccountHelper> accountHelperProvider;
  private final Provider<NotificationManager> notificationManagerProvider;
  private final Provider<SyncHelper> syncHelperProvider;
  private final Provider<Observables> observablesProvider;

  /**
   * Asserts run only with assertions enabled; otherwise a null provider fails later, when
   * injectMembers calls it.
   */
  public ExitActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<AuthenticatorClient> authenticatorClientProvider, Provider<SessionManager> sessionManagerProvider, Provider<AccountHelper> accountHelperProvider, Provider<NotificationManager> notificationManagerProvider, Provider<SyncHelper> syncHelperProvider, Provider<Observables> observablesProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert authenticatorClientProvider != null;
    this.authenticatorClientProvider = authenticatorClientProvider;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert accountHelperProvider != null;
    this.accountHelperProvider = accountHelperProvider;
    assert notificationManagerProvider != null;
    this.notificationManagerProvider = notificationManagerProvider;
    assert syncHelperProvider != null;
    this.syncHelperProvider = syncHelperProvider;
    assert observablesProvider != null;
    this.observablesProvider = observablesProvider;
  }

  @Override
  public void injectMembers(ExitActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs first, so BaseActivity's dates, observables, connectivity and session fields are set
    // before the subclass ones.
    supertypeInjector.injectMembers(instance);
    instance.authenticatorClient = authenticatorClientProvider.get();
    // Through an ExitActivity reference this names the subclass field, not the BaseActivity one
    // set by the supertype injector; each draws its own value from its provider.
    instance.sessionManager = sessionManagerProvider.get();
    instance.accountHelper = accountHelperProvider.get();
    instance.notificationManager = notificationManagerProvider.get();
    instance.syncHelper = syncHelperProvider.get();
    // Likewise fills the subclass's own observables field, separate from the one BaseActivity uses
    // for schedulers and bindActivity.
    instance.observables = observablesProvider.get();
  }

  public static MembersInjector<ExitActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<AuthenticatorClient> authenticatorClientProvider, Provider<SessionManager> sessionManagerProvider, Provider<AccountHelper> accountHelperProvider, Provider<NotificationManager> notificationManagerProvider, Provider<SyncHelper> syncHelperProvider, Provider<Observables> observablesProvider) {  
      return new ExitActivity_MembersInjector(supertypeInjector, authenticatorClientProvider, sessionManagerProvider, accountHelperProvider, notificationManagerProvider, syncHelperProvider, observablesProvider);
  }
}
