/*
 * Runs interactive sign-in for the account authenticator. onPostCreate pre-fills the email and
 * password and wires the click handlers; the login handler starts a single SignInTask, and the
 * task's onPostExecute either shows an error mapped from its exception or calls finishLogin.
 * finishLogin creates or updates the platform account, stores its token, starts periodic sync and
 * returns the result to the AccountManager caller before finishing. Two fields are shared between
 * the UI thread and the task: signInTask, which blocks a second concurrent login, and destroyed,
 * which keeps a late result away from released views. The popup and GPS dialog are kept in fields
 * so onDestroy can close them.
 */
package com.sylarel.dispatch.accounts;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.seltevia.dispatch.KeyManager;
import com.seltevia.dispatch.R;
import com.seltevia.dispatch.SelteViaApplication;
import com.seltevia.dispatch.net.ProgressBarTask;
import com.sylarel.dispatch.Dates;
import com.sylarel.dispatch.database.AuthenticatorDatabase;
import com.sylarel.dispatch.net.AuthenticatorClient;
import com.sylarel.dispatch.net.DtoSignInResponse;
import com.sylarel.dispatch.net.ForbiddenException;
import com.sylarel.dispatch.net.PaymentRequiredException;
import com.sylarel.dispatch.net.models.DtoOrganization;
import com.sylarel.dispatch.net.models.DtoUser;
import com.sylarel.dispatch.preferences.UserPreferences;
import com.sylarel.dispatch.sync.SyncHelper;
import com.sylarel.dispatch.utilities.AsyncTaskHelper;

import java.lang.reflect.UndeclaredThrowableException;

import javax.inject.Inject;

import org.apache.http.auth.InvalidCredentialsException;

/**
 * Sign-in screen. The server calls and the organization and user rows run on a background task;
 * the account, its token and the sync are set up on the main thread once they succeed.
 */
public class AuthenticatorActivity extends AccountAuthenticatorActivity {
    private static final String TAG = "AuthenticatorActivity";

    /**
     * Seconds between periodic syncs.
     */
    static final long SYNC_FREQUENCY = 15 * 60;

    /**
     * Set by the injection call in onCreate, so they are null until that call has run.
     */
    @Inject AuthenticatorClient client;
    @Inject LocationManager locationManager;
    @Inject AccountHelper accountHelper;
    @Inject AsyncTaskHelper asyncHelper;
    @Inject UserPreferences preferences;
    @Inject Dates dates;
    @Inject AuthenticatorDatabase authenticatorDatabase;

    /**
     * Bound by ButterKnife.inject in onPostCreate and released by ButterKnife.reset in onDestroy;
     * this is why the task checks destroyed before touching any of them.
     */
    @InjectView(R.id.authenticator_progress) ProgressBar progressBar;
    @InjectView(R.id.authenticator_edit_mail) EditText emailEditView;
    @InjectView(R.id.authenticator_edit_password) EditText passwordEditView;
    @InjectView(R.id.authenticator_view_invalid_credentials) TextView invalidCredentialTextView;
    @InjectView(R.id.authenticator_button_login) Button loginButton;
    @InjectView(R.id.authenticator_button_sign_up) Button signupButton;
    @InjectView(R.id.authenticator_button_forgot) Button forgotButton;
    @InjectView(R.id.authenticator_button_remove) Button removeButton;
    @InjectView(R.id.authenticator_version) TextView version;
    @InjectView(R.id.remember_password) CheckBox rememberPassword;

    /**
     * Non-null while a sign-in is pending; the login handler returns early while it is set and
     * onPostExecute clears it, so a second tap cannot start a second task.
     */
    private SignInTask signInTask;
    private PopupWindow popupWindow;
    private AlertDialog gpsDialog;
    /**
     * Set in onDestroy before the views are reset; a task that finishes afterwards only clears
     * signInTask and skips all UI work.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SelteViaApplication) getApplication()).getAppGraph().injectAuthenticatorActivity(this);
        // The views are bound only later, in onPostCreate, once this layout is in place.
        setContentView(R.layout.activity_authenticator);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Must run after setContentView in onCreate and before any view is used below.
        ButterKnife.inject(this);
        version.setText(getVersionString());

        // An email passed by the authenticator (a token request) wins over the stored account.
        Account account = accountHelper.getAccount();
        String email = getIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null && account != null) {
            email = account.name;
        }
        emailEditView.setText(email);
        // The password field is filled from KeyManager only when the checkbox is checked, which
        // matches the task saving the password only when remember was on.
        rememberPassword.setChecked(preferences.getRememberPassword());
        if (rememberPassword.isChecked()) {
            passwordEditView.setText(KeyManager.loadPassword());
        }
        // Remove is offered only when an account already exists on the device.
        removeButton.setVisibility(account != null ? View.VISIBLE : View.GONE);

        loginButton.setOnClickListener(AuthenticatorOnClickListener1.lambdaFactory$(this));
        signupButton.setOnClickListener(AuthenticatorOnClickListener2.lambdaFactory$(this));
        forgotButton.setOnClickListener(AuthenticatorOnClickListener3.lambdaFactory$(this));
        removeButton.setOnClickListener(AuthenticatorOnClickListener4.lambdaFactory$(this));
        rememberPassword.setOnClickListener(AuthenticatorOnClickListener5.lambdaFactory$(this));

        // Locations are reported while signed in, so ask for GPS up front.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
    }

    @Override
    protected void onDestroy() {
        // Marked before teardown so a sign-in task finishing later sees it and leaves the released
        // views alone.
        destroyed = true;
        // Closes any popup or GPS dialog that is still showing, so neither outlives the activity's
        // window.
        dismissPopUp();
        if (gpsDialog != null && gpsDialog.isShowing()) {
            gpsDialog.dismiss();
        }
        // Unbinds the views; the destroyed flag set above is what keeps later code from touching
        // them.
        ButterKnife.reset(this);
        super.onDestroy();
    }

    /**
     * Login.
     */
    void _lambda$onPostCreate$99(View view) {
        // Ignores taps while a task is pending; loginButton is re-enabled only in onPostExecute.
        if (signInTask != null) {
            return;
        }
        // Hides the previous error so only the outcome of this attempt is shown.
        invalidCredentialTextView.setVisibility(View.GONE);

        // The email is trimmed but the password is kept as typed, so spaces around a password
        // count.
        String email = emailEditView.getText().toString().trim();
        String password = passwordEditView.getText().toString();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            showError(R.string.auth_missing_fields);
            return;
        }
        // One account at a time: SessionManager always reads the first one.
        Account existing = accountHelper.getAccount();
        // The comparison ignores case, so the stored address typed in different case still signs
        // into the same account; a different address is refused until the existing account is
        // removed.
        if (existing != null && !existing.name.equalsIgnoreCase(email)) {
            showError(R.string.auth_other_account);
            return;
        }

        // Disabled until onPostExecute; signInTask is set before execute, so a repeat tap is
        // already rejected by the check above.
        loginButton.setEnabled(false);
        // The checkbox state is captured now, so toggling it during the request does not change
        // what the task and finishLogin store.
        signInTask = new SignInTask(email, password, rememberPassword.isChecked());
        asyncHelper.execute(signInTask);
    }

    /**
     * Sign up.
     */
    void _lambda$onPostCreate$100(View view) {
        createPopUp(R.string.auth_sign_up_message);
    }

    /**
     * Forgot password.
     */
    void _lambda$onPostCreate$101(View view) {
        createPopUp(R.string.auth_forgot_message);
    }

    /**
     * Removes the account on this device. SessionManager clears the local data when it goes.
     */
    void _lambda$onPostCreate$102(View view) {
        // peekAuthToken needs the account, so sync is stopped and the token invalidated before
        // removeAccount; with no callback or handler passed, the removal is not awaited.
        Account account = accountHelper.getAccount();
        if (account != null) {
            new SyncHelper().stopSync(account);
            accountHelper.invalidateAuthToken(accountHelper.peekAuthToken(account));
            accountHelper.removeAccount(account, null, null);
        }
        // Runs even when no account exists: the stored password is overwritten with an empty
        // string and both fields are cleared, so nothing of the removed login stays on screen.
        KeyManager.storePassword("");
        emailEditView.setText("");
        passwordEditView.setText("");
        removeButton.setVisibility(View.GONE);
    }

    /**
     * Remember password toggled.
     */
    void _lambda$onPostCreate$103(View view) {
        // Saved at once so the choice persists even if no sign-in follows; turning it off also
        // overwrites the stored password, while turning it on stores nothing until a sign-in
        // succeeds.
        boolean remember = rememberPassword.isChecked();
        preferences.setRememberPassword(remember);
        if (!remember) {
            KeyManager.storePassword("");
        }
    }

    /**
     * Dismisses only if the tapped OK belongs to the popup shown now; a click from an older,
     * replaced popup is ignored.
     */
    void _lambda$createPopUp$104(View popup, View clicked) {
        if (popupWindow != null && popupWindow.getContentView() == popup) {
            dismissPopUp();
        }
    }

    /**
     * Opens the system location settings so the user can turn GPS on.
     */
    void _lambda$buildAlertMessageNoGps$105(DialogInterface dialog, int which) {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Static because it needs nothing from the activity; it only closes the dialog.
     */
    static void _lambda$buildAlertMessageNoGps$106(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Replaces any open popup, then builds a white vertical layout in code holding the message and
     * an OK button.
     */
    void createPopUp(int messageRes) {
        dismissPopUp();
        // 16dp converted to pixels, truncated by the int cast: density 2.0 gives 32 px, 1.5 gives
        // 24 px, and 1.33 gives 21 px (from 21.28).
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout popup = new LinearLayout(this);
        popup.setOrientation(LinearLayout.VERTICAL);
        popup.setBackgroundColor(Color.WHITE);
        popup.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(this);
        message.setText(messageRes);
        popup.addView(message);

        Button ok = new Button(this);
        ok.setText(R.string.OK);
        ok.setOnClickListener(AuthenticatorOnClickListener6.lambdaFactory$(this, popup));
        popup.addView(ok);

        // Width fills the parent and height wraps the content; the final true makes the window
        // focusable, so it takes input until it is dismissed.
        popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // loginButton only supplies a window token; the popup is centered in the window.
        popupWindow.showAtLocation(loginButton, Gravity.CENTER, 0, 0);
    }

    void buildAlertMessageNoGps() {
        // Not cancelable, so the user must pick Yes or No; the dialog is kept in gpsDialog so
        // onDestroy can dismiss it.
        gpsDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.auth_gps_disabled)
                .setCancelable(false)
                .setPositiveButton(R.string.auth_yes, AuthenticatorDialogListener1.lambdaFactory$(this))
                .setNegativeButton(R.string.auth_no, AuthenticatorDialogListener2.lambdaFactory$())
                .show();
    }

    /**
     * The field is nulled after dismissing, so later calls and the OK handler's identity check see
     * no popup.
     */
    private void dismissPopUp() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Every failure, local or remote, ends here and reuses the invalid-credentials view for the
     * message.
     */
    private void showError(int messageRes) {
        invalidCredentialTextView.setText(messageRes);
        invalidCredentialTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the message by exception type; anything not listed, including a null exception
     * (instanceof is false for null), gets the generic sign-in failure.
     */
    private void showError(Exception e) {
        if (e instanceof InvalidCredentialsException) {
            showError(R.string.auth_invalid_credentials);
        } else if (e instanceof PaymentRequiredException) {
            showError(R.string.auth_account_expired);
        } else if (e instanceof ForbiddenException) {
            showError(R.string.auth_account_locked);
        } else if (e instanceof NetworkErrorException) {
            showError(R.string.auth_network_error);
        } else {
            showError(R.string.auth_sign_in_failed);
        }
    }

    /**
     * Adds (or updates) the account with its user data, password if remembered and token, then
     * starts syncing and hands the result back to the AccountManager caller.
     */
    private void finishLogin(String email, String password, boolean remember, DtoSignInResponse signIn,
                             DtoUser user) {
        // Runs on the main thread from onPostExecute, after the task has already stored the
        // organization and user rows.
        String token = signIn.getAuthToken();
        // Without remember the account password is null, which leaves AuthenticatorService unable
        // to renew the token silently, since it needs a non-empty password.
        String storedPassword = remember ? password : null;
        // The server id is stored as a string, so a user id of 42 becomes "42".
        String userServerId = String.valueOf(signIn.getUserId());
        // Prefers the name from the user record and falls back to the sign-in response's name when
        // that is null.
        String userName = user.getName() != null ? user.getName() : signIn.getName();

        // An existing account with this email is updated in place instead of being added a second
        // time.
        Account account = accountHelper.getAccountWithEmail(email);
        if (account == null) {
            account = new Account(email, AccountHelper.ACCOUNT_TYPE);
            Bundle userdata = new Bundle();
            userdata.putString(AccountHelper.KEY_USERDATA_SERVER_ID, userServerId);
            userdata.putString(AccountHelper.KEY_USERDATA_NAME, userName);
            accountHelper.addAccountExplicitly(account, storedPassword, userdata);
        } else {
            accountHelper.setPassword(account, storedPassword);
            accountHelper.setUserData(account, AccountHelper.KEY_USERDATA_SERVER_ID, userServerId);
            accountHelper.setUserData(account, AccountHelper.KEY_USERDATA_NAME, userName);
        }
        // The token is set in both branches, so later peekAuthToken calls return it without asking
        // the server.
        accountHelper.setAuthToken(account, AccountHelper.AUTH_TOKEN_TYPE, token);
        preferences.setRememberPassword(remember);

        // Periodic sync every SYNC_FREQUENCY seconds, 15 * 60 = 900, which is 15 minutes.
        new SyncHelper().startSync(account, SYNC_FREQUENCY);

        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, token);
        // The bundle goes both to the authenticator response, used when AccountManager started
        // this screen, and to the ordinary activity result.
        setAccountAuthenticatorResult(result);
        setResult(RESULT_OK, new Intent().putExtras(result));
        finish();
    }

    /**
     * Returns an empty string when the package lookup fails, so the version label stays blank.
     */
    private String getVersionString() {
        String versionString = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionString = getString(R.string.auth_version, info.versionName, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Could not retrieve version", e);
        }
        return versionString;
    }

    /**
     * Signs in at the server and stores the organization and user rows, which must exist before
     * the account does (SessionManager drops an account whose user has no row).
     */
    private class SignInTask extends ProgressBarTask<Void, Void, Pair<DtoSignInResponse, DtoUser>> {
        private final String email;
        private final String password;
        private final boolean remember;

        SignInTask(String email, String password, boolean remember) {
            super(progressBar, View.GONE);
            this.email = email;
            this.password = password;
            this.remember = remember;
        }

        @Override
        protected Pair<DtoSignInResponse, DtoUser> doInBackground(Void... params) {
            try {
                // Each step depends on the one before: the token authorizes the following calls,
                // and the response's organization and user ids choose which records to fetch.
                DtoSignInResponse signIn = client.getToken(email, password);
                // From here on, requests on this client carry the new token.
                client.setHeaderToken(signIn.getAuthToken());
                DtoOrganization organization = client.getOrganization(signIn.getOrganizationId());
                authenticatorDatabase.updateOrganization(organization, dates);
                DtoUser user = client.getUser(signIn.getUserId());
                authenticatorDatabase.updateUser(user, dates);
                // The password is written only after both rows are saved, so a sign-in that fails
                // earlier leaves the stored password untouched.
                KeyManager.storePassword(remember ? password : "");
                // Both parts go to onPostExecute; a null return instead marks failure, with the
                // reason available from getException().
                return new Pair<>(signIn, user);
            } catch (UndeclaredThrowableException e) {
                // getOrganization and getUser declare no checked exceptions.
                Throwable cause = e.getUndeclaredThrowable();
                // The cause is unwrapped so showError can match it by type; a cause that is not an
                // Exception, such as an Error, keeps the wrapper and gets the generic message.
                setException(cause instanceof Exception ? (Exception) cause : e);
            } catch (Exception e) {
                setException(e);
            }
            // Reached only on failure; both catch blocks fall through to this line.
            Log.e(TAG, "Sign-in failed", getException());
            return null;
        }

        @Override
        protected void onPostExecute(Pair<DtoSignInResponse, DtoUser> result) {
            super.onPostExecute(result);
            // Cleared before the destroyed check, so a new login is possible as soon as this one
            // ends.
            signInTask = null;
            if (destroyed) {
                return;
            }
            loginButton.setEnabled(true);
            // Null means doInBackground caught an exception.
            if (result == null) {
                showError(getException());
            } else {
                finishLogin(email, password, remember, result.first, result.second);
            }
        }
    }
}
