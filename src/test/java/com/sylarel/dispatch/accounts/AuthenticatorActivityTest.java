/*
 * Tests sign-in against the replacement dispatch server. It covers the account data an accepted
 * login stores, the organization and user rows, the sync settings, the remembered form, and the
 * session and alarm that follow. It also covers the refusal messages and the authenticator's token
 * renewal. SignInScreen starts the server once per class and sets its endpoint property before the
 * app builds its graph, and stops it afterwards. Tests drive the form through SignInScreen.submit
 * or signIn; refusal() and name() read back the screen and the provider.
 */
package com.sylarel.dispatch.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.seltevia.dispatch.AndroidSystem;
import com.seltevia.dispatch.R;
import com.seltevia.dispatch.TabbedActivity;
import com.seltevia.entities.Session;
import com.seltevia.stubs.DispatchServer;
import com.sylarel.dispatch.provider.DataContract;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidSystem.RealTabHost.class, AndroidSystem.RealTabSpec.class,
        AndroidSystem.RealTabActivity.class, AndroidSystem.NoSdkSandbox.class,
        AndroidSystem.AccountManagerService.class})
public class AuthenticatorActivityTest {
    // Static because the class-level hooks own it; tests also use it to check that issued tokens
    // are ones this server accepts.
    private static DispatchServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    // Backed by the AccountManagerService shadow named in @Config, so accounts added by the screen
    // are visible here.
    private final AccountManager accounts = AccountManager.get(app);

    @BeforeClass
    public static void startServer() {
        server = SignInScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignInScreen.stopServer(server);
    }

    // JOBS 2
    @Test
    public void theRightPasswordAddsTheAccountStoresOrganizationAndUserAndStartsSync() throws Exception {
        // remember is true, so the password is stored with the account and the form refills from
        // it later.
        AuthenticatorActivity activity = SignInScreen.submit("anna@example.com", "anna-pass", true);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Takes the first account of the app's type; this test adds only one.
        Account account = accounts.getAccountsByType(AccountHelper.ACCOUNT_TYPE)[0];
        assertEquals("anna@example.com", account.name);
        // The server's user id is kept as a string in the account's user data; for this email the
        // stub server answers with id 1.
        assertEquals("1", accounts.getUserData(account, AccountHelper.KEY_USERDATA_SERVER_ID));
        assertEquals("Anna Fischer", accounts.getUserData(account, AccountHelper.KEY_USERDATA_NAME));
        assertEquals("anna-pass", accounts.getPassword(account));
        // The stored auth token must be one the stub server itself issued.
        assertTrue(server.isTokenValid(accounts.peekAuthToken(account, AccountHelper.AUTH_TOKEN_TYPE)));

        // Looked up by server id 1 through serverUri, which proves the login response was also
        // written to the provider.
        assertEquals("Seltevia Demo", name(DataContract.Organization.serverUri, 1));
        assertEquals("Anna Fischer", name(DataContract.User.serverUri, 1));

        // The login turns on automatic sync, requests one sync right away and registers exactly
        // one periodic sync.
        assertTrue(ContentResolver.getSyncAutomatically(account, AccountHelper.AUTHORITY));
        assertEquals(1, ShadowContentResolver.getStatus(account, AccountHelper.AUTHORITY).syncRequests);
        assertEquals(1, ContentResolver.getPeriodicSyncs(account, AccountHelper.AUTHORITY).size());

        // The remembered password fills the form the next time it opens.
        AuthenticatorActivity again = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        assertEquals("anna@example.com", text(again, R.id.authenticator_edit_mail));
        assertEquals("anna-pass", text(again, R.id.authenticator_edit_password));
        assertTrue(((CheckBox) again.findViewById(R.id.remember_password)).isChecked());

        // The session the account change brings is valid, so the tabs start the background work.
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper must idle first so the account change reaches the application's private
        // sessionManager, read here by reflection; the session's id must be the account's token.
        Session session = ReflectionHelpers.<SessionManager>getField(app, "sessionManager").getSession();
        assertFalse(session.isInvalidCredentials());
        assertEquals(accounts.peekAuthToken(account, AccountHelper.AUTH_TOKEN_TYPE), session.getSessionId());
        Robolectric.buildActivity(TabbedActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Once the tabs start with a valid session, the repeating alarm is set at 120000 ms, which
        // is two minutes.
        assertEquals(120000L, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm().interval);
        AndroidSystem.connectivityRegistration(app);
    }

    // JOBS 2
    @Test
    public void refusedSignInsShowWhyAndAddNoAccount() throws Exception {
        // Wrong password, locked account and expired account each show their own string, and none
        // of the three leaves an account behind.
        assertEquals(app.getString(R.string.auth_invalid_credentials), refusal("anna@example.com", "wrong"));
        assertEquals(app.getString(R.string.auth_account_locked), refusal("dan@example.com", "dan-pass"));
        assertEquals(app.getString(R.string.auth_account_expired), refusal("lena@example.com", "lena-pass"));
        assertEquals(0, accounts.getAccountsByType(AccountHelper.ACCOUNT_TYPE).length);
    }

    @Test
    public void theAuthenticatorRenewsATokenWithTheRememberedPasswordElseAsksToSignIn() throws Exception {
        // The password is remembered, which is what lets the authenticator log in again without
        // the screen.
        Account account = SignInScreen.signIn(app, "anna@example.com", "anna-pass");
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
        AuthenticatorService.Authenticator authenticator =
                Robolectric.buildService(AuthenticatorService.class, bind).create().get().new Authenticator(app);

        // With a stored password, getAuthToken logs in again and returns a token the server
        // accepts.
        Bundle renewed = authenticator.getAuthToken(null, account, AccountHelper.AUTH_TOKEN_TYPE, null);
        assertTrue(server.isTokenValid(renewed.getString(AccountManager.KEY_AUTHTOKEN)));

        // Once the password is cleared, the authenticator returns no token. It returns an intent
        // for AuthenticatorActivity instead, carrying the account's name.
        accounts.setPassword(account, null);
        Bundle asked = authenticator.getAuthToken(null, account, AccountHelper.AUTH_TOKEN_TYPE, null);
        Intent intent = asked.getParcelable(AccountManager.KEY_INTENT);
        assertNotNull(intent);
        assertEquals(AuthenticatorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(account.name, intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
    }

    private String refusal(String email, String password) throws Exception {
        // Submitted without remembering the password; the caller gets back the error view's text
        // after checking the screen stayed open.
        AuthenticatorActivity activity = SignInScreen.submit(email, password, false);
        assertFalse(activity.isFinishing());
        TextView error = (TextView) activity.findViewById(R.id.authenticator_view_invalid_credentials);
        assertEquals(View.VISIBLE, error.getVisibility());
        return error.getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Reads the NAME column of the row addressed as serverUri/serverId, or null when no row
    // matches; the cursor is closed on every path.
    private String name(Uri serverUri, long serverId) {
        Cursor cursor = app.getContentResolver().query(
                serverUri.buildUpon().appendPath(String.valueOf(serverId)).build(),
                new String[] {"NAME"}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
