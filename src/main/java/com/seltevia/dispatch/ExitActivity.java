package com.seltevia.dispatch;

import android.accounts.Account;
import android.app.NotificationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import com.sylarel.dispatch.accounts.AccountHelper;
import com.sylarel.dispatch.accounts.SessionManager;
import com.sylarel.dispatch.net.AuthenticatorClient;
import com.sylarel.dispatch.sync.SyncHelper;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.Observables;

/**
 * Logs out: signs out at the server, stops syncing and removes the account. SessionManager sees
 * the account go and clears the local data. The work runs off the main thread, then the activity
 * finishes.
 */
public class ExitActivity extends BaseActivity {
    private static final String TAG = "ExitActivity";

    @Inject AuthenticatorClient authenticatorClient;
    @Inject SessionManager sessionManager;
    @Inject AccountHelper accountHelper;
    @Inject NotificationManager notificationManager;
    @Inject SyncHelper syncHelper;
    @Inject Observables observables;

    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        setContentView(progressBar);

        sessionManager.stopBackgroundServices();
        subscription = Observable.defer(() -> Observable.just(logout()))
                .compose(observables.<Boolean>ioMain())
                .subscribe(signedOut -> finish(), error -> {
                    Log.e(TAG, "Logout failed", error);
                    finish();
                });
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Returns whether the server ended the session. The account goes either way, so a phone
     * without a connection still logs out.
     */
    boolean logout() {
        Account account = accountHelper.getAccount();
        if (account == null) {
            return false;
        }

        boolean signedOut = false;
        String token = accountHelper.peekAuthToken(account);
        if (token != null) {
            // The headers may not hold the token yet when no sync has run since the app started.
            authenticatorClient.setHeaderToken(token);
            try {
                int status = authenticatorClient.cancelToken();
                signedOut = status >= 200 && status < 300;
            } catch (Exception e) {
                Log.e(TAG, "Could not sign out at the server", e);
            }
        }

        syncHelper.stopSync(account);
        accountHelper.invalidateAuthToken(token);
        authenticatorClient.setHeaderToken(null);
        notificationManager.cancelAll();
        accountHelper.removeAccount(account, null, null);
        return signedOut;
    }
}
