package com.seltevia.dispatch;

import android.app.Application;

import com.sylarel.dispatch.EventsManager;
import com.sylarel.dispatch.accounts.SessionManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelteViaApplication_MembersInjector implements MembersInjector<SelteViaApplication> {
  private final MembersInjector<Application> supertypeInjector;
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<EventsManager> eventsManagerProvider;

  public SelteViaApplication_MembersInjector(MembersInjector<Application> supertypeInjector, Provider<SessionManager> sessionManagerProvider, Provider<EventsManager> eventsManagerProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert eventsManagerProvider != null;
    this.eventsManagerProvider = eventsManagerProvider;
  }

  @Override
  public void injectMembers(SelteViaApplication instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.sessionManager = sessionManagerProvider.get();
    instance.eventsManager = eventsManagerProvider.get();
  }

  public static MembersInjector<SelteViaApplication> create(MembersInjector<Application> supertypeInjector, Provider<SessionManager> sessionManagerProvider, Provider<EventsManager> eventsManagerProvider) {  
      return new SelteViaApplication_MembersInjector(supertypeInjector, sessionManagerProvider, eventsManagerProvider);
  }
}
