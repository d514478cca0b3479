/*
 * Hosts the account authenticator: onCreate injects the server client and creates an
 * Authenticator, and onBind hands its binder to the system. The Authenticator answers
 * AccountManager requests either directly, with a renewed token bundle, or with an intent that
 * opens AuthenticatorActivity and carries the response object, so the activity's result reaches
 * the original caller. authClient is in place before any request arrives, because the system calls
 * onCreate before onBind.
 */
package com.sylarel.dispatch.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.seltevia.dispatch.AppComponent;
import com.seltevia.dispatch.SelteViaApplication;
import com.sylarel.dispatch.net.AuthenticatorClient;
import com.sylarel.dispatch.net.DtoSignInResponse;

import dagger.internal.MembersInjectors;

/**
 * Binds the account authenticator for AccountHelper.ACCOUNT_TYPE.
 */
public class AuthenticatorService extends Service {
    private static final String TAG = "AuthenticatorService";

    /**
     * Assigned by the members injector in onCreate and read only by the Authenticator when it
     * renews tokens.
     */
    AuthenticatorClient authClient;

    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        // AppComponent has no inject method for this service, so its injector is fed from the
        // component's provision method.
        AppComponent graph = ((SelteViaApplication) getApplication()).getAppGraph();
        AuthenticatorService_MembersInjector.create(MembersInjectors.<Service>noOp(),
                graph::provideAuthenticatorClient).injectMembers(this);
        // Created after injection because token renewal reads authClient.
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Valid only after onCreate has created the authenticator; the system calls onCreate
        // first.
        return authenticator.getIBinder();
    }

    /**
     * New accounts and expired tokens lead to AuthenticatorActivity. A token is renewed without it
     * when the account holds a remembered password.
     */
    class Authenticator extends AbstractAccountAuthenticator {
        private final Context context;

        Authenticator(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                                 String authTokenType, String[] requiredFeatures, Bundle options) {
            // Always answers with the sign-in intent and no account name; the type, features and
            // options are ignored.
            return signInIntent(response, null);
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                                   String authTokenType, Bundle options) throws NetworkErrorException {
            // Only one token type is issued; any other type, null included, gets an error-message
            // bundle instead of an intent.
            if (!AccountHelper.AUTH_TOKEN_TYPE.equals(authTokenType)) {
                Bundle result = new Bundle();
                result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
                return result;
            }

            // A non-empty password exists only if the user chose remember at sign-in; otherwise
            // the sign-in screen opens with this account's name filled in.
            String password = AccountHelper.get(context).getPassword(account);
            if (!TextUtils.isEmpty(password)) {
                try {
                    DtoSignInResponse signIn = authClient.getToken(account.name, password);
                    // An empty token from the server falls through to the sign-in intent, the same
                    // as a failure.
                    if (!TextUtils.isEmpty(signIn.getAuthToken())) {
                        Bundle result = new Bundle();
                        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                        result.putString(AccountManager.KEY_AUTHTOKEN, signIn.getAuthToken());
                        return result;
                    }
                } catch (NetworkErrorException e) {
                    // Network errors go back to AccountManager, so the caller sees a network
                    // failure rather than a sign-in prompt.
                    throw e;
                } catch (Exception e) {
                    // Wrong password, expired or locked account: the user has to sign in again.
                    Log.e(TAG, "Could not renew the token", e);
                }
            }
            return signInIntent(response, account.name);
        }

        private Bundle signInIntent(AccountAuthenticatorResponse response, String accountName) {
            // The response travels in the intent so AuthenticatorActivity, as an
            // AccountAuthenticatorActivity, can report its result to the waiting caller; the
            // account name pre-fills its email field.
            Intent intent = new Intent(context, AuthenticatorActivity.class);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            if (accountName != null) {
                intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
            }
            Bundle result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, intent);
            return result;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            // The type string itself serves as the display label.
            return authTokenType;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                         Bundle options) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                        String authTokenType, Bundle options) {
            // Same path as a failed renewal: the user signs in again with the name filled in.
            return signInIntent(response, account.name);
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                                  String[] features) {
            // A null or empty feature list yields true, and any requested feature yields false.
            Bundle result = new Bundle();
            // No optional features exist for this account type.
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
            return result;
        }
    }
}
