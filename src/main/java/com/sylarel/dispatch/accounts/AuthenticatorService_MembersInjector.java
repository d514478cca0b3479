/*
 * Fills the authClient field of an AuthenticatorService. injectMembers rejects a null target, runs
 * the injector for the Service supertype, then stores one AuthenticatorClient taken from the
 * provider. create simply calls the constructor.
 */
package com.sylarel.dispatch.accounts;

import android.app.Service;

import com.sylarel.dispatch.net.AuthenticatorClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthenticatorService_MembersInjector implements MembersInjector<AuthenticatorService> {
  private final MembersInjector<Service> supertypeInjector;
  
  private final Provider<AuthenticatorClient> authClientProvider;
  
  /**
   * The asserts reject null arguments only when the JVM runs with assertions enabled. Otherwise a
   * null provider shows up later as a NullPointerException in injectMembers.
   */
  public AuthenticatorService_MembersInjector(MembersInjector<Service> supertypeInjector, Provider<AuthenticatorClient> authClientProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert authClientProvider != null;
    this.authClientProvider = authClientProvider;
  }

  @Override 
  public void injectMembers(AuthenticatorService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.authClient = authClientProvider.get();
  }

  public static MembersInjector<AuthenticatorService> create(MembersInjector<Service> supertypeInjector, Provider<AuthenticatorClient> authClientProvider) {  
    return new AuthenticatorService_MembersInjector(supertypeInjector, authClientProvider);
  }
}
