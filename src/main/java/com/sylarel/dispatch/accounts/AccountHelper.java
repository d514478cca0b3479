/*
 * Wraps Android's AccountManager for the one account type this app uses, so callers can look up
 * accounts and read or write passwords, per-account user data and auth tokens without repeating
 * the type string. Every method forwards to the single AccountManager held in the manager field.
 * The static get caches one shared helper, while the public constructor builds a separate helper
 * around whatever AccountManager it is given. The last-updated value is stored as decimal text
 * under one user-data key: saveLastUpdated writes it and getLastUpdated parses it back.
 */
package com.sylarel.dispatch.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AuthenticatorException;
import android.accounts.OnAccountsUpdateListener;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.seltevia.dispatch.Utils;

import java.io.IOException;

public class AccountHelper {
    private static final String TAG = "AccountHelper";

    /**
     * Process-wide helper returned by get, created on the first call.
     */
    private static AccountHelper sharedHelper;

    /**
     * Guards the null check and creation in get, so concurrent first calls build only one helper.
     */
    private static final Object sLock = new Object();

    /**
     * Uses the application context so the cached helper is not tied to whichever short-lived
     * context made the first call.
     */
    public static AccountHelper get(Context ctx) {
        synchronized (sLock) {
            if (sharedHelper == null) {
                sharedHelper = new AccountHelper(AccountManager.get(ctx.getApplicationContext()));
            }
        }

        return sharedHelper;
    }

    /**
     * All three constants hold the same string. ACCOUNT_TYPE selects accounts and token
     * invalidation, and AUTH_TOKEN_TYPE names the token that is requested and peeked.
     */
    public static final String ACCOUNT_TYPE = "com.sylarel.dispatch.provider";
    public static final String AUTH_TOKEN_TYPE = "com.sylarel.dispatch.provider";
    public static final String AUTHORITY = "com.sylarel.dispatch.provider";

    public static final String KEY_USERDATA_SERVER_ID = "user-id";
    public static final String KEY_USERDATA_NAME = "user-name";
    public static final String KEY_USERDATA_LAST_UPDATED = "last-updated";

    private final AccountManager manager;

    public AccountHelper(AccountManager manager) {
        this.manager = manager;
    }

    public Account[] getAccounts() {
        return manager.getAccountsByType(ACCOUNT_TYPE);
    }

    /**
     * Returns the first account of this type, or null when Utils.isEmpty reports none. When there
     * are several accounts, AccountManager's ordering decides which one is returned.
     */
    public Account getAccount() {
        Account result = null;
        final Account[] accounts = getAccounts();
        if (!Utils.isEmpty(accounts)) {
            result = accounts[0];
        }
        return result;
    }

    /**
     * A null or empty email returns null without querying AccountManager. Otherwise the first
     * account whose name matches ignoring letter case is returned, or null if none matches.
     */
    public Account getAccountWithEmail(String email) {
        Account result = null;
        if (email == null || TextUtils.isEmpty(email)) {
            return result;
        }

        final Account[] accounts = getAccounts();
        Account acc;
        for (int i = 0; i < accounts.length; i++) {
            acc = accounts[i];
            if (acc.name.equalsIgnoreCase(email)) {
                result = acc;
                break;
            }
        }
        return result;
    }

    /**
     * Null or empty tokens are ignored. Otherwise the token is dropped from AccountManager's
     * cache, so the next request must fetch a new one.
     */
    public void invalidateAuthToken(String authToken) {
        if (!TextUtils.isEmpty(authToken)) {
            manager.invalidateAuthToken(ACCOUNT_TYPE, authToken);
        }
    }

    public void removeAccount(Account account,
                              AccountManagerCallback<Boolean> callback,
                              Handler handler) {
        manager.removeAccount(account, callback, handler);
    }

    /**
     * Blocks until the authenticator answers, so call it off the main thread. Passing true makes
     * AccountManager show a notification and return null when authentication fails.
     */
    public String blockingGetAuthToken(Account account) throws OperationCanceledException, AuthenticatorException, IOException {
        return manager.blockingGetAuthToken(account, AUTH_TOKEN_TYPE, Boolean.TRUE);
    }

    /**
     * A null account returns false and writes nothing. A null value stores null, which clears the
     * key; any other value is stored as its decimal text, so 42 becomes "42".
     */
    public boolean saveLastUpdated(Account account, Long lastUpdated) {
        if (account == null) {
            return false;
        }
        String lastUpdateStr = null;
        if (lastUpdated != null) {
            lastUpdateStr = String.valueOf(lastUpdated);
        }
        manager.setUserData(account, KEY_USERDATA_LAST_UPDATED, lastUpdateStr);
        return true;
    }

    /**
     * Returns null for a null account or a missing or empty value. Text that is not a valid long,
     * such as "abc", is logged and the key is cleared, so later calls return null without logging
     * again.
     */
    public Long getLastUpdated(Account account) {
        if (account == null) {
            return null;
        }
        String lastSyncMarker = manager.getUserData(account, KEY_USERDATA_LAST_UPDATED);
        Long lastSyncMarkerAsLong = null;
        if (!TextUtils.isEmpty(lastSyncMarker)) {
            try {
                lastSyncMarkerAsLong = Long.parseLong(lastSyncMarker);
            } catch (NumberFormatException e) {
                Log.e(TAG, "Unable to parse lastUpdated Value stored in the account", e);
                manager.setUserData(account, KEY_USERDATA_LAST_UPDATED, null);
            }
        }
        return lastSyncMarkerAsLong;
    }

    public String getPassword(Account account) {
        return account == null ? null : manager.getPassword(account);
    }

    public void addAccountExplicitly(Account account, String password,
                                     Bundle userdata) {
        manager.addAccountExplicitly(account, password, userdata);
    }

    public void setPassword(Account account, String password) {
        manager.setPassword(account, password);
    }

    public void setUserData(Account account, String key, String value) {
        manager.setUserData(account, key, value);
    }

    public String getUserData(Account account, String key) {
        return manager.getUserData(account, key);
    }

    public void setAuthToken(Account account, String authTokenType,
                             String authToken) {
        manager.setAuthToken(account, authTokenType, authToken);
    }

    /**
     * A null handler delivers callbacks on the main thread, and true makes AccountManager call the
     * listener once right away with the current accounts.
     */
    public void addOnAccountsUpdatedListener(OnAccountsUpdateListener listener) {
        manager.addOnAccountsUpdatedListener(listener, null, true);
    }

    public void removeOnAccountUpdatedListener(OnAccountsUpdateListener listener) {
        manager.removeOnAccountsUpdatedListener(listener);
    }

    /**
     * Returns the token cached for AUTH_TOKEN_TYPE without contacting the authenticator, or null
     * when none is cached.
     */
    public String peekAuthToken(Account account) {
        return manager.peekAuthToken(account, AUTH_TOKEN_TYPE);
    }
}
