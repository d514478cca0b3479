package com.sylarel.dispatch.accounts;

import static com.seltevia.dispatch.AndroidSystem.waitFor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.seltevia.dispatch.R;
import com.seltevia.stubs.DispatchServer;

import org.robolectric.Robolectric;

/**
 * Drives the sign-in screen against the replacement dispatch server, the way a user fills it in.
 */
public final class SignInScreen {
    private SignInScreen() {
    }

    /**
     * Starts the replacement server and points the app at it; call before the app builds its graph
     * (from @BeforeClass).
     */
    public static DispatchServer startServer() {
        DispatchServer server = DispatchServer.start();
        System.setProperty(DispatchServer.ENDPOINT_PROPERTY, server.url());
        return server;
    }

    public static void stopServer(DispatchServer server) {
        System.clearProperty(DispatchServer.ENDPOINT_PROPERTY);
        server.stop();
    }

    /**
     * Fills in the form, presses login and waits until the screen finishes or shows an error.
     */
    public static AuthenticatorActivity submit(String email, String password, boolean remember) throws Exception {
        final AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.authenticator_edit_mail)).setText(email);
        ((EditText) activity.findViewById(R.id.authenticator_edit_password)).setText(password);
        CheckBox rememberPassword = (CheckBox) activity.findViewById(R.id.remember_password);
        if (rememberPassword.isChecked() != remember) {
            rememberPassword.performClick();
        }
        activity.findViewById(R.id.authenticator_button_login).performClick();
        final View error = activity.findViewById(R.id.authenticator_view_invalid_credentials);
        waitFor(() -> activity.isFinishing() || error.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Signs in with the password remembered and returns the account the screen added.
     */
    public static Account signIn(Context context, String email, String password) throws Exception {
        AuthenticatorActivity activity = submit(email, password, true);
        if (!activity.isFinishing()) {
            throw new AssertionError("sign-in failed for " + email);
        }
        return AccountManager.get(context).getAccountsByType(AccountHelper.ACCOUNT_TYPE)[0];
    }
}
